/*
 * Fixes a FlowLayout to one line in both constructors, so children that do not fit in the first
 * row stay unshown and getShowChildSize reports how many did fit.
 */
package com.pelvevik.widget.flow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout of one line: the children that do not fit in it are not shown. The number shown
 * is kept as the show-child size (0 until laid out again after a reset).
 */
public class OneLineFlowLayout extends FlowLayout {

    public OneLineFlowLayout(Context context) {
        super(context);
        setMaxLines(1);
    }

    public OneLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
    }

    /** How many children the line shows. */
    public int getShowChildSize() {
        return getChildViewTotalNum();
    }

    /** Resets the count (0 before new children are added); it is counted again on layout. */
    public void setShowChildSize(int size) {
        // Only requests a layout; the count is rebuilt by the next measure pass.
        requestLayout();
    }
}
