/*
 * Two callbacks keep the dialog and the count handling in the page rather than in the list
 * adapter.
 */
package com.almenex.hotel.order.listener;

/**
 * The goods list of the self check-in page (GoodsAdapter) tells its page of a good's note being
 * asked for and of the chosen counts changing.
 */
public interface GoodsListener {
    void showGoodsDialog(String message);

    void onGoodsChanged();
}
