/*
 * Fills the area inside the view's padding with one color, in a rectangle whose only rounded
 * corner is the top-right. The radius and color setters update the cornerRadii array and the
 * paint, and onDraw reads both to rebuild the clip and fill path on every draw.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只有右上角圆角的矩形背景
 */
public class RoundCornerTopRightBGView extends View {
    private int roundCornerTopRight;
    //画笔
    private Paint paint;
    private int bgColor=0xFFFFFFFF;
    //画圆角的数组
    public float cornerRadii[] = new float[8];
    public Path roundPath;

    public RoundCornerTopRightBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getRoundCornerTopRight() {
        return roundCornerTopRight;
    }

    public void setRoundCornerTopRight(int roundCornerTopRight) {
        // A negative radius is ignored and the previous radius is kept; zero is accepted and gives
        // square corners.
        if (roundCornerTopRight>=0) {
            this.roundCornerTopRight = roundCornerTopRight;
            cornerRadii[2] = cornerRadii[3] = roundCornerTopRight;
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(@ColorInt int bgColor) {
        this.bgColor = bgColor;
        if (paint!=null) {
            paint.setColor(this.bgColor);
        }
    }

    public RoundCornerTopRightBGView(Context context) {
        this(context, null);
    }

    public RoundCornerTopRightBGView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);


        roundPath = new Path();
        cornerRadii[0] = 0;
        cornerRadii[1] = 0;
        // At construction roundCornerTopRight is still 0, so the shape is a plain rectangle until
        // setRoundCornerTopRight is called.
        cornerRadii[2] = roundCornerTopRight;
        cornerRadii[3] = roundCornerTopRight;
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = 0;
        cornerRadii[7] = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle spans the padded area; for example, width 100 with padding 10 on each side
        // gives left 10 and right 90.
        RectF rectF = new RectF();
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = getWidth() - getPaddingRight();
        rectF.bottom = getHeight() - getPaddingBottom();
        // Reset first, otherwise each draw would add another rounded rectangle to the same path.
        roundPath.reset();
        roundPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        canvas.clipPath(roundPath);// 该方法防止图形绘制出界
        // Fill the whole clipped rounded rectangle, whatever the view's proportions.
        canvas.drawPath(roundPath, paint);
    }
}
