/*
 * Draws a row of dots, one per page, for a MagicIndicator pager; the selected dot is drawn at 1.5
 * times the radius and in the selected colour. The pager calls onPageSelected and onPageScrolled
 * to move the selection, which wraps by the dot count. setCircleCount sizes the row and triggers a
 * new measure.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator of a banner: one dot per page, the selected dot larger and in its own colour.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int circleCount;
    private int selected;
    private int normalColor = Color.LTGRAY;
    private int selectedColor = Color.DKGRAY;
    private boolean followTouch = true;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot radius 3 dp and gap 8 dp, fixed at construction.
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // A selection past the new count is reset to the first dot.
        if (selected >= count) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getmCircleCount() {
        return circleCount;
    }

    public void setNormalCircleColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /** Redraws the dots (after the count changed). */
    public void refreshCircles() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot is given the diameter of the enlarged dot, so the row keeps its width
        // whichever dot is selected; e.g. 4 dots at density 1 give 4*9 + 3*8 = 60 px plus padding.
        int width = (int) (circleCount * 2 * radius * 1.5f + Math.max(0, circleCount - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres start half an enlarged diameter in from the left padding and step one enlarged
        // diameter plus the gap.
        float x = getPaddingLeft() + radius * 1.5f;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            boolean current = i == selected;
            paint.setColor(current ? selectedColor : normalColor);
            canvas.drawCircle(x, y, current ? radius * 1.5f : radius, paint);
            x += 2 * radius * 1.5f + spacing;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (circleCount > 0) {
            // Modulo lets positions beyond the count wrap around, e.g. position 7 with 5 dots
            // selects dot 2.
            selected = position % circleCount;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Past the halfway point of a drag, the next dot is selected early when followTouch is on.
        if (followTouch && positionOffset > 0.5f) {
            onPageSelected(position + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
