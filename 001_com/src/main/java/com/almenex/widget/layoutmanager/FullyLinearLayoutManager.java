/*
 * LinearLayoutManager whose measure pass sizes the RecyclerView to fit every adapter item instead
 * of the visible ones. onMeasure fetches each position from the recycler, measures it with its
 * margins via measureChild, returns it to the recycler and sums the sizes along the orientation.
 * The cross axis takes the first item's size, and a dimension given as EXACTLY keeps the parent's
 * size. Vertical scrolling is turned off, so the parent is expected to scroll the content.
 */
package com.almenex.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按全部子项测量自身尺寸，且不能纵向滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "FullyLinearLayoutManager";

    /**
     * Scratch buffer reused for every item: [0] is width plus left and right margins, [1] is
     * height plus top and bottom margins.
     */
    private int[] childSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width;
        int height;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int averageWidthMax = 0;
        int averageHeightMax = 0;

        // Example, vertical with AT_MOST specs: items of 100x40, 120x50 and 90x60 give height
        // 40+50+60 = 150 and width 100 from item 0 only. With no items both stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            // Every position is measured from its own view, and the spec size is the
            // loop index, which UNSPECIFIED mode ignores.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                averageWidthMax += childSize[0];
                if (i == 0)
                    averageHeightMax = childSize[1];
            } else {
                averageHeightMax += childSize[1];
                if (i == 0)
                    averageWidthMax = childSize[0];
            }
        }
        // Only EXACTLY keeps the spec size; AT_MOST and UNSPECIFIED both take the summed value, so
        // the AT_MOST limit is not applied.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : averageWidthMax;
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : averageHeightMax;
        setMeasuredDimension(width, height);
    }

    /**
     * The layout manager's padding is passed as used space so LayoutParams sizes resolve against
     * the given specs. If getViewForPosition or the cast throws, the exception is swallowed and
     * childSize keeps the previous item's values, which the caller then adds again. The view is
     * recycled so the real layout pass can reuse it.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childSize) {
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Disabling vertical scroll lets an enclosing scroll container handle the full-height list.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
