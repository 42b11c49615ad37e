/*
 * Draws a row of filled dots for a pager indicator, with the dot at the selected page stretched
 * into a rounded bar. Measuring sizes the view from the dot count, radius, bar width and spacing.
 * computeRects turns those values into one rect per dot on each layout and page change. onDraw
 * then paints only the stored rects, so a change to the geometry does not show until the rects are
 * rebuilt.
 */
package com.almenex.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class WidenCircelNavigator extends View implements IPagerNavigator {
    private int radius; // 半径
    private int circleColor; // 圆圈颜色
    private int selectedWidth; // 选中圆圈的宽度
    private int circleSpacing; // 圆圈间距


    private int circleCount;
    /**
     * Starts at 0, so the first dot is widened until onPageSelected reports another page.
     */
    private int selectedIndex; // 被选中的圆圈
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled only by computeRects and read by onDraw; it stays empty until the first layout.
     */
    private List<RectF> rects = new ArrayList(); // 每个指示器的区域

    public WidenCircelNavigator(Context context) {
        super(context);
        initDefaults(context);
    }


    private void initDefaults(Context context) {
        circleColor = Color.WHITE;
        // With these defaults a dot is 6dp across and the bar 8dp, so the bar is only 2dp wider
        // than a dot.
        radius = UIUtil.dip2px(context, 3);
        selectedWidth = UIUtil.dip2px(context, 8);
        circleSpacing = UIUtil.dip2px(context, 8);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // One bar, plus the other dots, plus the gaps between all of them; with the
                // defaults and 4 dots this is 8 + 3*6 + 3*8 = 50dp, plus horizontal padding.
                size = selectedWidth + (circleCount - 1) * radius * 2 + (circleCount - 1) * circleSpacing + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Tall enough for one dot diameter plus vertical padding.
                size = radius * 2 + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        int len = rects.size();
        for (int i = 0; i < len; i++) {
            RectF rect = rects.get(i);
            // A rect wider than one diameter is the selected bar and gets corners of the dot
            // radius, which gives a pill shape; any other rect is drawn as a circle centred one
            // radius in from its left and top.
            if (rect.right - rect.left > radius * 2) {            // 防止cx<cy，导致画不了椭圆
                canvas.drawRoundRect(rect, radius, radius, paint);
            } else {
                canvas.drawCircle(rect.left + radius, rect.top + radius, radius, paint);
            }
        }
    }

    /**
     * Rebuilds the rect for each dot from left to right, starting at the left padding. Every rect
     * is one dot diameter tall, starting at the top padding. An empty list, and so an empty
     * draw, is the result whenever circleCount is 0 or less.
     */
    private void computeRects() {
        rects.clear();
        if (circleCount > 0) {
            int top = getPaddingTop();
            int left = getPaddingLeft();
            for (int i = 0; i < circleCount; i++) {
                // Example with no padding, 6px dots, an 8px bar, 8px spacing and selectedIndex 1:
                // the rects span 0–6, 14–22 and 30–36.
                int width = selectedIndex == i ? selectedWidth : radius * 2;
                RectF rect = new RectF(left, top, left + width, top + radius * 2);
                rects.add(rect);
                left += width + circleSpacing;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onAttachToMagicIndicator() {

    }

    @Override
    public void onDetachFromMagicIndicator() {

    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // The rects must be rebuilt before invalidate, since onDraw paints only what is stored.
        computeRects();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        computeRects();
    }


    public int getRadius() {
        return radius;
    }

    public void setIndicatorParams(int radius, int selectedWidth, int circleSpacing) {
        this.radius = radius;
        this.circleSpacing = circleSpacing;
        this.selectedWidth = selectedWidth;
        // A bar no wider than a dot would look like a dot, so it is widened to one and a half
        // diameters; radius 4 with width 6 becomes 12.
        if (this.selectedWidth <= this.radius * 2) {
            this.selectedWidth = this.radius * 3;
        }
        // Negative spacing would overlap the dots, so it is raised to 0.
        if (this.circleSpacing < 0) {
            this.circleSpacing = 0;
        }
        computeRects();
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public int getSelectedWidth() {
        return selectedWidth;
    }

    public int getCircleCount() {
        return circleCount;
    }

    /**
     * Only stores the count; the rects follow at the next onLayout or onPageSelected.
     */
    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }
}
