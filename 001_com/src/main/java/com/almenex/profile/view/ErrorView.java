/*
 * Custom view that draws a white circle outline with a white X inside it, sized from the view's
 * measured width and height. onMeasure stores the size in width and height, and onDraw reads those
 * fields, so drawing relies on measurement having run first. Both paints are built when the view
 * is constructed and reused on every draw.
 */
package com.almenex.profile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ErrorView extends View {

    private int width, height;
    private Paint crossPaint;
    private Paint circlePaint;

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * The circle paint draws only an outline, with a 3-pixel stroke. The cross paint uses a
     * 6-pixel stroke with round caps.
     */
    private void initPaints(Context context){
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setAntiAlias(true);

        crossPaint = new Paint();
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(6);
        crossPaint.setAntiAlias(true);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width minus 3, which keeps the 3-pixel stroke inside the bounds.
        // For example, a 50-pixel view gets its centre at (25, 25) and a radius of 22. Only the
        // width sets the radius, so on a non-square view the circle is still sized by its width.
        canvas.drawCircle(width/2, height/2, width/2 - 3, circlePaint);
        // Both diagonals run from 30% to 70% of each side. For a 50x50 view they go from (15,15)
        // to (35,35) and from (35,15) to (15,35).
        canvas.drawLine((float) (width * 0.3), (float) (height * 0.3), (float) (width * 0.7), (float) (height * 0.7), crossPaint);
        canvas.drawLine((float) (width * 0.7), (float) (height * 0.3), (float) (width * 0.3), (float) (height * 0.7), crossPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an EXACTLY spec is honoured. AT_MOST and UNSPECIFIED, as produced by wrap_content,
        // fall back to 50 pixels.
        if (widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }else{
            width = 50;
        }

        if (heightMode == MeasureSpec.EXACTLY){
            height = heightSize;
        }else{
            height = 50;
        }

        setMeasuredDimension(width, height);
    }
}
