/*
 * A DividerItemDecoration whose setters fill the inherited leftMargin and rightMargin, which
 * indent vertical dividers.
 */
package com.almenex.widget.recycleview;

import android.content.Context;

/**
 * A list divider (see DividerItemDecoration) indented by left and right margins (px).
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }

    /**
     * Nothing is redrawn here; the value takes effect the next time the list draws.
     */
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }
}
