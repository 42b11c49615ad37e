/*
 * Variant of XListView that measures itself to its full content height instead of scrolling within
 * a bounded height.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvevik.widget.XListView;

public class XHomeListView extends XListView{
    public XHomeListView(Context context)
    {
        super(context);

        // Each constructor calls initWithContext after super, so setup runs the same way for
        // instances created in code and for inflated ones.
        initWithContext(context);
    }

    public XHomeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initWithContext(context);
    }

    public XHomeListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initWithContext(context);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits MeasureSpec's 30-bit size
     * field beside the two mode bits, so AT_MOST with this value acts as an effectively unlimited
     * height; the width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take its full content height, e.g. inside a scroll container
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
