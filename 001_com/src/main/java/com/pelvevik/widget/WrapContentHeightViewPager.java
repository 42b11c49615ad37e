/*
 * Keeps a map from page position to view, plus a current index. onMeasure measures that page's
 * view at the pager's width with no height limit, then measures the pager with exactly that
 * height. Pages that were never registered fall back to normal ViewPager measuring.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager as high as the page it shows; {@link #resetHeight} measures again for the page at
 * an index (the adapter tells it the views through {@link #setObjectForPosition}).
 */
public class WrapContentHeightViewPager extends ViewPager {

    private final Map<Integer, View> views = new HashMap<Integer, View>();
    private int current;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        // A later view for the same position replaces the earlier one.
        views.put(position, view);
    }

    /** Takes the height of the page at the index. */
    public void resetHeight(int index) {
        current = index;
        // The new height only takes effect in a layout pass, so requestLayout is needed here.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = views.get(current);
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
