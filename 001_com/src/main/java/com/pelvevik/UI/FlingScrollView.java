/*
 * A HorizontalScrollView with the three standard constructors and no behaviour of its own, so
 * layouts can name it as its own view type; layout inflation uses the two-argument constructor.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The sideways row of invoice-title cards (layout edit_invoice_comm_ll, AddinvoiceActivity scrolls
 * it to the chosen card with smoothScrollTo).
 */
public class FlingScrollView extends HorizontalScrollView {

    public FlingScrollView(Context context) {
        super(context);
    }

    public FlingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
