/*
 * Draws a filled, downward-pointing isosceles triangle and sizes the view to fit it. With no fixed
 * size, each leg has length radius and leans angle degrees from the vertical. The base is then
 * 2·sin(angle)·radius wide, and the tip sits cos(angle)·radius below it. setFixedWidth and
 * setFixedHeight switch measuring and drawing so that the other side is derived from the fixed one
 * through tan(angle). The setters store state and schedule a redraw; only setTriangle also asks
 * for a new layout.
 */
package com.almenex.widget.TriangleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

/**
 * @Description 向下三角形
 */

public class AdownTriangleView extends View {

    private Paint paint;
    /**
     * Leg length in pixels, starting at the dp6 dimension; onDraw draws nothing at all while it is
     * 0 or less.
     */
    private int radius;//腰长
    /**
     * In degrees; every use converts it to radians with PI/180.
     */
    private int angle;//角度
    private int color;//填充颜色

    private int triangleWidth;//用户指定宽度后
    private int triangleHeight;//用户指定高度后

    /**
     * When both flags are set, onDraw takes the height branch, while measureWidth derives the
     * width from the height and measureHeight derives the height from the width.
     */
    private boolean widthFixed = false;
    private boolean heightFixed = false;

    public AdownTriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdownTriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        radius = getResources().getDimensionPixelSize(R.dimen.dp6);
        angle = 40;
        color = Color.parseColor("#99ffffff");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        // Unfixed width, e.g. radius 10 and angle 40: sin 40° ≈ 0.643, so 6.43 truncates to 6
        // before doubling, which gives 12 plus padding.
        if (mode != MeasureSpec.EXACTLY) {
            result = getPaddingLeft() + getPaddingRight() + (int) (Math.sin(angle * (Math.PI / 180.0d)) * radius) * 2;
        }

        // Runs after the mode check, so a fixed height overrides even an EXACTLY spec. E.g. an
        // inner height of 42 at angle 40 gives 42 / tan 40° ≈ 42 / 0.839 = 50, and padding is not
        // added back.
        if (heightFixed) {
            int validHeight = triangleHeight - getPaddingTop() - getPaddingBottom();
            result = (int) ((double) validHeight / (Math.tan(angle * (Math.PI / 180.0d))));
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        if (mode != MeasureSpec.EXACTLY) {
            result = getPaddingTop() + getPaddingBottom() + (int) (Math.cos(angle * (Math.PI / 180.0d)) * radius);
        }

        // E.g. an inner width of 100 at angle 40: tan 40° ≈ 0.839, and 83.9 / 2 truncates to 41.
        if (widthFixed) {
            int validWidth = triangleWidth - getPaddingLeft() - getPaddingRight();
            result = (int) ((Math.tan(angle * (Math.PI / 180.0d)) * validWidth) / 2);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (radius > 0) {
            paint.setColor(color);
            Path path = new Path();
            // The path starts at the view's top-left corner; the base runs along the top and the
            // third point is the tip, centred below it.
            path.moveTo(0, 0);
            if (heightFixed) {
                //如果用户指定了高度
                path.lineTo(getWidthUnPadding(), 0);
                path.lineTo(getWidthUnPadding() / 2, getHeightUnPadding());

            } else if (widthFixed) {
                //如果用户指定了宽度
                path.lineTo(getWidthUnPadding(), 0);
                // The tip height is computed again from the laid-out width rather than read from
                // getHeight.
                path.lineTo(getWidthUnPadding() / 2.0F, (float) ((Math.tan(angle * (Math.PI / 180.0d)) * getWidthUnPadding()) / 2));

            } else {
                //如果未指定
                path.lineTo((float) (Math.sin(angle * (Math.PI / 180.0d)) * radius) * 2, 0);
                // Uses radius and angle directly, not the view size, so a view laid out larger
                // than the measured triangle leaves the extra space empty.
                path.lineTo((float) (Math.sin(angle * (Math.PI / 180.0d)) * radius), (float) (Math.cos(angle * (Math.PI / 180.0d)) * radius));
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private int getWidthUnPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getHeightUnPadding() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Restores the default leg length and angle with a new colour. The fixed flags stay set, and
     * because there is no requestLayout, a changed size shows only at the next measure pass.
     */
    public void reset(int color) {
        radius = getResources().getDimensionPixelSize(R.dimen.dp6);
        angle = 40;
        this.color = color;
        postInvalidate();
    }

    /**
     * Only redraws; measureHeight applies the derived height on the next measure pass.
     */
    public void setFixedWidth(int width, int color, int angle) {
        triangleWidth = width;
        widthFixed = true;
        this.angle = angle;
        this.color = color;
        postInvalidate();
    }

    public void setFixedHeight(int height, int color, int angle) {
        triangleHeight = height;
        heightFixed = true;
        this.angle = angle;
        this.color = color;
        postInvalidate();
    }

    /** Side length (radius), fill colour and angle of the unfixed triangle, e.g. the map marker's arrow. */
    public void setTriangle(int radius, int color, int angle) {
        this.radius = radius;
        this.color = color;
        this.angle = angle;
        // radius and angle feed the unfixed measure, so the view has to be measured again.
        requestLayout();
        postInvalidate();
    }

    /** Fill colour only, e.g. the arrow of a bubble whose background colour was just set. */
    public void setTriangleColor(int color) {
        this.color = color;
        postInvalidate();
    }

}
