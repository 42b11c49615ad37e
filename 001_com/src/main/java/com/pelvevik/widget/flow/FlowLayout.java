/*
 * Places children in rows that wrap when the next child, with its margins, would pass the
 * available width, and counts in onMeasure how many fit within the line limit. onLayout repeats
 * the same wrapping walk over only that many children, so it depends on the count left by the
 * latest measure pass. GONE children are skipped and never counted.
 */
package com.pelvevik.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when one does not fit; with a line
 * limit, the children that would need more lines are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Line limit; Integer.MAX_VALUE means no limit, and setMaxLines turns zero or negative input
     * into that.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Written by each onMeasure and read by onLayout and getChildViewTotalNum, so it is current
     * only after a measure pass.
     */
    private int shownChildren;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        requestLayout();
    }

    /** How many children fit in the lines allowed (the ones shown). */
    public int getChildViewTotalNum() {
        return shownChildren;
    }

    protected int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps; in EXACTLY and AT_MOST modes alike the padding
        // is taken off the spec size.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        int lines = 1;
        shownChildren = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child wider than the whole row on a line of its own
            // instead of wrapping it again. Example: with maxWidth 300, children 120 wide put two
            // on the first line (240) and wrap the third, since 360 > 300.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // At the limit the loop stops, leaving this child and all later ones out of
                // shownChildren; with maxLines 1 in the example above, two are shown.
                if (lines >= maxLines)
                    break;
                lines++;
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            shownChildren++;
        }
        // Closes the last line, which the loop never adds itself; with no visible child both stay
        // 0 and only padding is measured.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;
        int w = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int placed = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Children past the counted ones get a zero-size box at the origin, which hides them
            // without changing their visibility.
            if (placed >= shownChildren) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
            placed++;
        }
    }

    /**
     * These overrides make sure every child holds MarginLayoutParams, since onMeasure and onLayout
     * cast to it; other params are copied into margin ones.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
