/*
 * Draws a progress ring in a square of side size: a faint full circle with an opaque arc growing
 * clockwise from the bottom, or a fixed 315-degree arc while indeterminate is true. Progress is
 * stored against the maximum from setAllSize, and stopAnimation pauses the animator and restores
 * normal rendering.
 */
package com.almenex.widget.recycleview.headerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Describe: 圆环进度条
 */
public class LoadCircleView extends View{
    private Context context;
    /**
     * measureSize overwrites this, so a value from setSize lasts only until a measure pass with an
     * AT_MOST or EXACTLY spec.
     */
    private int size = 0;
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private Paint indicatorPaint = new Paint();
    /**
     * ARGB colours; alpha rises from background to indicator to progress.
     */
    private int backgroundColor = 0x66ffffff;
    private int progressColor = 0xffffffff;
    private int indicatorColor = 0x99ffffff;

    private int maxProgress =0;
    private float progress = 0;
    private RectF arcBounds;
    private ObjectAnimator animator;

    public LoadCircleView(Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxProgress = 100;
        size = 200;
        initPaints(context);
    }

    public LoadCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initPaints(Context context) {
        this.context = context;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(5f);
        backgroundPaint.setAntiAlias(true);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(5f);
        progressPaint.setAntiAlias(true);

        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(5f);
        indicatorPaint.setAntiAlias(true);
        // Starts at 30 of 100, so a new view shows a 108-degree arc.
        progress = 30;
    }

    public void setSize(int size) {
        this.size =size;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec, true);
        int height = measureSize(heightMeasureSpec, false);
        // Both dimensions pass through the shared size field, so with exact specs of 300 wide and
        // 200 tall, size ends at 200, the side onDraw uses.
        setMeasuredDimension(width, height);
    }

    private int measureSize(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode){
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // UNSPECIFIED keeps the current size; the other modes take the full spec size.
                size = specSize;
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The 2-pixel inset keeps most of the 5-pixel stroke inside the view.
        arcBounds = new RectF(2, 2, size - 2, size - 2);

        if (indeterminate) {
            float offsetValue = 125f;
            canvas.drawArc(arcBounds, offsetValue, 315f, false, indicatorPaint);
        } else {
            if(animator != null && animator.isRunning()){
                // Normal rendering pauses a running animator first; stopAnimation also clears
                // indeterminate.
                stopAnimation();
            }
            // The radius size/2-2 matches arcBounds; the arc starts at 90 degrees, the bottom, and
            // sweeps 360*progress/maxProgress clockwise, so 45 of 100 gives 162 degrees.
            canvas.drawCircle(size/2, size/2, size/2-2, backgroundPaint);
            //90 圆弧开始的角度
            canvas.drawArc(arcBounds, 90, 360f * (progress / maxProgress), false, progressPaint);
        }
    }

    /**
     * Sets maximal progress.
     *
     * @param maxProgress maximal value of progress.
     */
    public void setAllSize(int maxProgress){
        // Not validated; with 0, the float division in onDraw yields infinity or NaN.
        this.maxProgress = maxProgress;
    }
    /**
     * Returns the progress of a circle.
     *
     * @return float the current value of progress
     * @see #setCircleProgress(Float)
     */
    public float getCircleProgress() {
        return this.progress;
    }

    /**
     * Sets the progress of a circle.
     *
     * @param progress new progress value; negative values become 0, values above {@link #maxProgress} are ignored.
     * @see #getCircleProgress()
     * @see #setAllSize(int)
     */
    public void setCircleProgress(Float progress) {
        // Zero or less stores 0; above maxProgress the old value stays, so with max 100, 150 is
        // dropped and -5 stores 0. A null argument throws on unboxing.
        if (progress <= 0) {
            progress = 0.0f;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
        }
        // Safe off the UI thread, and redraws even when the value was rejected.
        postInvalidate();
    }

    /**
     * Pauses the animator and switches back to normal progress rendering.
     */
    public void stopAnimation() {
        if(animator != null){
            animator.pause();
        }
        indeterminate = false;
    }

    /**
     * The mode of the view. If true, renders indeterminate progress, if false renders normal progress.
     */
    boolean indeterminate = false;
}
