/*
 * Replaces the height spec with a huge AT_MOST bound, so GridView measures every row and takes
 * their full height; the width spec passes through unchanged.
 */
package com.pelvevik.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside the hotel detail scroll view: it measures all its rows, so the scroll view
 * scrolls it and it does not scroll itself.
 */
public class GridViewInScollViewLDD extends GridView {
    public GridViewInScollViewLDD(Context context) {
        super(context);
    }

    public GridViewInScollViewLDD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScollViewLDD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits, since the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
