/*
 * Draws a circular progress ring inside the view and drives it with value animators on a 0..300
 * scale. startLoading fills the ring slowly over 30 s and notifies the listener when it reaches
 * 300. resumeLoading stops that run and finishes the ring quickly from the current value without
 * notifying. resetProgress clears the ring.
 */
package com.almenex.widget.slideview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pelvevik.R;

/**
 *         描述：开锁加载进度View
 */
public class SlideLockProgress extends View {
    private Context context;
    private Paint paint;
    private Path path;

    private int strokeWidth = 6;
    private int radius;
    /**
     * Scale of 0..300; each unit is 1.2 degrees of arc, so 300 is a full circle.
     */
    private int progress = 0;

    private int viewWidth;
    private int viewHeight;

    private ValueAnimator animator;

    private SlideLockProgressListener listener;

    public SlideLockProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SlideLockProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void initialize(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_00a0b3));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        radius = (viewHeight - strokeWidth * 2) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth != 0 && viewHeight != 0) {
            canvas.save();
            path = new Path();
            if (progress < 300) {
                // The oval is inset by strokeWidth on every side so the stroke is not clipped at
                // the view edges.
                RectF oval = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
                // The arc starts at the top (-90) and sweeps clockwise; progress 150 gives a 180
                // degree half ring.
                path.arcTo(oval, -90, progress * 1.2f);
            } else {
                RectF oval = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
                // At 300 a closed oval is drawn instead of a 360 degree arc.
                path.addOval(oval, Path.Direction.CCW);
            }
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    public void startLoading() {
        animator = ValueAnimator.ofInt(0, 300);
        // 300 units in 30 s is 10 units per second.
        animator.setDuration(30 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                // The linear run ends on exactly 300, so the listener is called on the last frame.
                if (progress == 300 && listener != null) listener.onProgressComplete();
                invalidate();
            }
        });
        animator.start();
    }

    public void resumeLoading() {
        // Once the slow run is cancelled it can no longer reach 300 and fire onProgressComplete.
        if (this.animator != null) animator.cancel();
        animator = null;
        int start = progress;
        ValueAnimator resumeAnimator = ValueAnimator.ofInt(start, 300);
        // Runs at 0.13 units per ms: from 100 it takes 200 / 0.13 ≈ 1538 ms, and from 0 at most
        // about 2307 ms.
        resumeAnimator.setDuration((int) ((300 - start) / 0.13f));
        resumeAnimator.setInterpolator(new LinearInterpolator());
        resumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        resumeAnimator.start();
    }

    public void resetProgress() {
        // Only the value is cleared; an animator that is still running keeps writing progress on
        // its next frames.
        this.progress = 0;
        invalidate();
    }

    public void setLockProgressListener(SlideLockProgressListener listener) {
        this.listener = listener;
    }

    public interface SlideLockProgressListener {
        void onProgressComplete();
    }
}
