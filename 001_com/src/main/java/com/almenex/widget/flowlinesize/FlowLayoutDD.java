/*
 * A LineFlowLayout that keeps the parent's default of no row limit, so every child that is not
 * GONE is laid out, wrapping into as many rows as it needs.
 */
package com.almenex.widget.flowlinesize;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flow layout without a row limit (see LineFlowLayout).
 */
public class FlowLayoutDD extends LineFlowLayout {
    /** Where each row starts: 0 = at the start (left), the only alignment this layout lays out. */
    public int alignment = 0;
    /** 1 = children flow in rows that wrap downwards, the only orientation this layout lays out. */
    public int orientation = 1;

    public FlowLayoutDD(Context context) {
        super(context);
    }

    public FlowLayoutDD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
