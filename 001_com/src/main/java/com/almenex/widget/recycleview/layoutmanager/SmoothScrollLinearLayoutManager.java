/*
 * Makes smoothScrollToPosition scroll at a fixed physical speed. Each request builds a fresh
 * LinearSmoothScroller whose time per pixel comes from millisPerInch and the screen density, then
 * hands it to startSmoothScroll.
 */
package com.almenex.widget.recycleview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * RecycleView ListView 线性布局管理类 设置平滑速度滑动
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time in milliseconds to scroll one inch; a larger value scrolls slower.
     */
    private float millisPerInch = 250f;

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 250 / 480 ≈ 0.52, so a 1000 px scroll
                // takes about 521 ms.
                return millisPerInch / (float) displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
