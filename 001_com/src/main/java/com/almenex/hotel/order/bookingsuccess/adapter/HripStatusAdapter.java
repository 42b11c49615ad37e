/*
 * Adds nothing to QuickServiceTagAdapter; its only member is a constructor that passes the context
 * on.
 */
package com.almenex.hotel.order.bookingsuccess.adapter;

import android.content.Context;

/**
 * The status lines of the trip quick-service card (CVHripQuickServiceView): the rows of
 * QuickServiceTagAdapter.
 */
public class HripStatusAdapter extends QuickServiceTagAdapter {

    public HripStatusAdapter(Context context) {
        super(context);
    }
}
