/*
 * Two click callbacks: one hands over a link string, the other a row position.
 */
package com.almenex.hotel.listener;

/**
 * Clicks in the hotel list v2 adapter: a row's link (its 360 view) and a big-picture row.
 */
public interface AdapterListener {
    void onItemClick(String url);

    void onBigItemClick(int position);
}
