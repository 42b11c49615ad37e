/*
 * Draws the rounded track outline of a slide-to-unlock control and owns the slide offset that
 * moves the track's left end. Callers feed drag distances into setSlowDistance, which clamps
 * offset between 0 and viewWidth - 2 * radius, fades the view as the offset grows, and reports the
 * offset and completion through SlideLockBGListener. slideToEnd, reset and animateBack set the
 * offset directly. The limits come from sizes stored in onSizeChanged, so they only mean something
 * once the view has been laid out.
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
 *         描述：滑动开锁的背景View
 */
public class SlideLockBGView extends View {
    SlideLockBGListener listener;
    private Paint paint;
    private Context context;

    private int strokeWidth = 2;
    /**
     * Left x of the track; it starts at strokeWidth, not 0, until a call clamps or resets it.
     */
    private int offset = strokeWidth;
    private int radius;

    private int viewWidth;
    private int viewHeight;
    private ValueAnimator animator;
    private Path path;

    public SlideLockBGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SlideLockBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_303234));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(76);

        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Half the height left after a stroke-width margin at top and bottom; height 44 gives
        // radius 20, so the slide range is viewWidth - 40.
        radius = (viewHeight - strokeWidth * 2) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth != 0 && viewHeight != 0) {
            canvas.save();
            path = new Path();
            // Builds a stadium outline: a bottom-to-top arc on the left starting at offset, the
            // top edge, a top-to-bottom arc on the right, then the bottom edge back, so a growing
            // offset shortens the track from the left.
            RectF leftOval = new RectF(offset + strokeWidth, strokeWidth, offset + radius * 2 - strokeWidth, radius * 2);//左边圆弧
            RectF rightOval = new RectF(viewWidth - radius * 2 + strokeWidth, strokeWidth, viewWidth - strokeWidth, radius * 2);//右边圆弧
            path.arcTo(leftOval, 90, 180, true);
            path.lineTo(viewWidth - radius, strokeWidth);
            path.arcTo(rightOval, -90, 180, true);
            path.lineTo(offset + radius - strokeWidth, radius * 2);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    public void setLockBGListener(SlideLockBGListener listener) {
        this.listener = listener;
    }

    public void setSlowDistance(int mDistance) {
        // Brings offset back into 0..viewWidth - 2 * radius before the new step is applied.
        if (offset >= viewWidth - radius * 2) {
            offset = viewWidth - radius * 2;
        }
        if (offset < 0) offset = 0;
        // mDistance is press x minus current finger x, so dragging right gives a negative value
        // and increases offset; a zero step, or one that would take offset below 0, is ignored.
        int offsetTemp = offset - mDistance;
        if (offsetTemp == offset || offsetTemp < 0) return;
        offset = offset - mDistance;

        if (offset >= viewWidth - radius * 2) {
            offset = viewWidth - radius * 2;
            if (listener != null) listener.onSlideComplete();
        }
        // Alpha falls linearly with the offset: with a 260 px range, offset 130 gives alpha 0.5
        // and the end gives 0.
        setAlpha(1 - (offset * 1.0f) / (viewWidth - radius * 2));
        if (listener != null) listener.onSlideOffset(offset);
        invalidate();
    }

    public void reset() {
        offset = 0;
        setAlpha(1.0f);
        invalidate();
    }

    public void animateBack() {
        final int start = offset;
        animator = ValueAnimator.ofInt(offset, 0);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    offset = (Integer) animation.getAnimatedValue();
                    // Alpha rises in proportion to the distance already returned: from start 260,
                    // offset 65 gives 0.75. A start of 0 skips the division and keeps alpha at 1.
                    setAlpha(start == 0 ? 1.0f : 1 - (offset * 1.0f) / start);
                    invalidate();
                } else {
                    reset();
                }
            }
        });
        animator.start();
    }

    public void slideToEnd() {
        if (offset < viewWidth - radius * 2) {
            offset = viewWidth - radius * 2;
            setAlpha(0);
            invalidate();
            if (listener != null) listener.onSlideOffset(offset);
        }
    }

    public float getRunRate() {
        // Share of the range covered, from 0 to 1; a track no wider than its two end caps has no
        // range and counts as finished.
        if (viewWidth <= radius * 2) return 1;
        return (offset * 1.0f) / (viewWidth - radius * 2);
    }

    public interface SlideLockBGListener {
        void onSlideOffset(int offset);

        void onSlideComplete();
    }
}
