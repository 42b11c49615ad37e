/*
 * A plain ScrollView under its own class name, so that layouts and code can refer to the mixed-pay
 * scroll container by this type; it adds no behaviour.
 */
package com.pelvevik.pay.hotelpay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of the mixed-pay views (layout hotel_pay_mix_pay_view), which holds the
 * pay way RecyclerView; the views scroll it back to the top.
 */
public class RecyclerScrollView extends ScrollView {
    public RecyclerScrollView(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one Android's layout inflater calls when the view is declared
     * in XML.
     */
    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
