/*
 * Draws a check-mark stroke that grows from nothing to full length when playAnimation is called,
 * then tells one registered listener that it has finished. onSizeChanged builds the hook outline.
 * The ValueAnimator moves progress from 0 to 1 over 380 ms and calls invalidate on each frame.
 * onDraw uses PathMeasure to cut the leading share of the outline and strokes it. The view needs a
 * size before the outline exists; until then the path is empty and nothing is drawn.
 */
package com.almenex.widget.RoundOK;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

public class DrawHookView extends View {

    private Path hookPath,animPath;

    private Paint paint;

    private PathMeasure pathMeasure;

    private ValueAnimator animator;
    private float progress;
    private Context context;

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.color_00ae8a));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        initAnimator();
    }

    private void initAnimator() {
        hookPath = new Path();
        animPath = new Path();
        pathMeasure = new PathMeasure();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(380);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // progress is the only state shared between the animator and onDraw; each update
                // stores the current fraction and schedules a redraw.
                progress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional; if none is set, the end of the animation passes
                // without a callback.
                if (listener!=null){
                    listener.onAnimationEndDraw();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void playAnimation(){
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        pathMeasure.setPath(hookPath,false);
        // startWithMoveTo true makes the segment open with its own moveTo. animPath is cleared
        // first so each frame shows only the current share of the hook.
        animPath.reset();
        // Example at width 100: the two strokes are about 20.5 and 43.9 long, 64.4 in total. At
        // progress 0.5 the segment stops 32.2 along, so the short stroke is whole and about 11.7
        // of the long one shows.
        pathMeasure.getSegment(0,pathMeasure.getLength() * progress,animPath,true);
        canvas.drawPath(animPath,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both coordinates scale with the width, so for w = 100 the points are (28,55), (42,70)
        // and (71,37), a hook laid out for a square view.
        hookPath.moveTo(w * 0.28f, w * 0.55f);
        hookPath.lineTo(w * 0.42f, w * 0.70f);
        hookPath.lineTo(w * 0.71f, w * 0.37f);
    }

    public interface OnAnimationEndListener {
        void onAnimationEndDraw();
    }

    private OnAnimationEndListener listener;

    public void setListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }
}
