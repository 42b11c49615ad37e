/*
 * Lays children out left to right in rows, with onMeasure and onLayout applying the same wrapping
 * rule, and caps the number of rows. onMeasure counts how many non-GONE children fit within
 * maxLineNumber rows and stores that count in showCount. onLayout reads the count and gives every
 * later child a zero-size frame, so a measure pass must come before layout for the count to be
 * current. Children get MarginLayoutParams, and their margins add to each child's width and height
 * in both passes.
 */
package com.almenex.widget.flowlinesize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, wrapping to a new row when one is full, up to a maximum number
 * of rows; children that do not fit are not shown (getShowCount tells how many are).
 */
public class LineFlowLayout extends ViewGroup {
    /**
     * Row cap read by onMeasure; the default never stops the loop.
     */
    private int maxLineNumber = Integer.MAX_VALUE;
    private int showCount;

    public LineFlowLayout(Context context) {
        super(context);
    }

    public LineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLineNumber(int maxLineNumber) {
        // Zero or a negative value means no limit: 0 becomes Integer.MAX_VALUE, which lines never
        // reaches. requestLayout triggers a new measure pass, which recounts showCount.
        this.maxLineNumber = maxLineNumber <= 0 ? Integer.MAX_VALUE : maxLineNumber;
        requestLayout();
    }

    /** How many children the last layout showed. */
    public int getShowCount() {
        return showCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one row inside the padding. Under UNSPECIFIED this size means nothing, so the
        // flag below turns off wrapping in that case.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        // Starts at 1 because the first child always opens the first row, even when it is wider
        // than maxWidth.
        int lines = 1;
        showCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds a child, so an over-wide child gets a row of
            // its own instead of leaving an empty row. Example: maxWidth 300, a row at 200 and a
            // child of 120 gives 320 > 300, so a new row starts.
            if (!unbounded && lineWidth + childWidth > maxWidth && lineWidth > 0) {
                // At the cap the loop stops. This child and all later ones are not measured again,
                // not counted in showCount, and get a zero frame in onLayout.
                if (lines >= maxLineNumber) {
                    break;
                }
                lines++;
                height += lineHeight;
                width = Math.max(width, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            showCount++;
        }
        // The last open row was never closed by a wrap, so its height and width are added here.
        height += lineHeight;
        width = Math.max(width, lineWidth);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children past the measured count are laid out at a zero-size rect at the origin, so
            // they take no room.
            if (shown >= showCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The same wrap test as in measure, against the real right edge. The x > padding check
            // keeps an over-wide first child on its own row.
            if (x + childWidth > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            // The row height includes vertical margins and is added to y when the next row starts.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            shown++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // ViewGroup converts params that fail this check through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in onMeasure and
        // onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
