/*
 * LinearLayoutManager that measures every adapter item to size the RecyclerView and reports the
 * resulting height to an optional listener. Each position is fetched, measured with margins and
 * recycled by measureChild, and onMeasure adds the sizes along the orientation. Horizontally the
 * height is that of the tallest item; vertically the width comes from the first item. The listener
 * is called with the final height just before setMeasuredDimension, on every measure pass.
 */
package com.almenex.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按全部子项测量自身尺寸，并回调测得的高度。
 */
public class MeasureyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "MeasureyLinearLayoutManager";

    /**
     * Filled by measureChild for each item: [0] width with horizontal margins, [1] height with
     * vertical margins.
     */
    private int[] childSize = new int[2];

    /**
     * Optional; when null the height is still measured, only the callback is skipped.
     */
    HeightListener listener;

    public interface HeightListener {
        void OnGetHeight(int height);
    }

    public MeasureyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setHeightListener(HeightListener listener) {
        this.listener = listener;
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

        // Example, horizontal with AT_MOST specs: items of 80x30 and 80x45 give width 160 and
        // height 45, the largest, not the first.
        for (int i = 0; i < getItemCount(); i++) {
            // Each position is measured from its own view; the index passed as spec size
            // has no effect in UNSPECIFIED mode.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                averageWidthMax += childSize[0];
                if (childSize[1] > averageHeightMax)
                    averageHeightMax = childSize[1];
            } else {
                averageHeightMax += childSize[1];
                if (i == 0)
                    averageWidthMax = childSize[0];
            }
        }
        // Only EXACTLY keeps the parent's size, so for an EXACTLY height the listener receives
        // that spec size, not the sum.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : averageWidthMax;
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : averageHeightMax;
        // Runs each time RecyclerView measures, so the listener can receive the same height
        // several times.
        if (listener != null)
            listener.OnGetHeight(height);
        setMeasuredDimension(width, height);
    }

    /**
     * Padding is counted as used space when resolving LayoutParams. A thrown exception is
     * swallowed and childSize keeps the previous item's values, which then count again; the view
     * is recycled for reuse in layout.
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
     * Vertical scrolling is off, so the list is expected to sit in a scrolling parent.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
