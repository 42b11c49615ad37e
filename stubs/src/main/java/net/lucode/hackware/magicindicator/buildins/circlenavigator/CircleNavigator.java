/*
 * Stand-in for MagicIndicator's CircleNavigator: a row of circle outlines, one per page, with the
 * selected page's circle filled. With follow-touch on, the filled circle follows page scrolling.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius, spacing and stroke stay fixed at 3, 8 and 1 dp here; the library's CircleNavigator
     * has setters for each of them.
     */
    private final int radius;
    private final int spacing;
    private final int strokeWidth;
    private int circleColor = Color.LTGRAY;
    private int circleCount;
    private int currentIndex;
    private float indicatorX = -1;
    private boolean followTouch = true;

    public CircleNavigator(Context context) {
        super(context);
        radius = UIUtil.dip2px(context, 3);
        spacing = UIUtil.dip2px(context, 8);
        strokeWidth = UIUtil.dip2px(context, 1);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    private float circleX(int index) {
        return getPaddingLeft() + radius + strokeWidth + index * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + circleCount * 2 * (radius + strokeWidth)
                + Math.max(0, circleCount - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + 2 * (radius + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(circleX(i), y, radius, paint);
        }
        if (circleCount > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(indicatorX >= 0 ? indicatorX : circleX(currentIndex), y, radius, paint);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        indicatorX = -1;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch && circleCount > 0) {
            int next = Math.min(position + 1, circleCount - 1);
            indicatorX = circleX(position) + (circleX(next) - circleX(position)) * positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
