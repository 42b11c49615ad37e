package com.almenex.hotel.listener;

/**
 * Actions of a row in the hotel lists (favourites, recently viewed, recently stayed, list v3, map pager).
 */
public interface HotelListActionListener {
    /**
     * The row at position was clicked.
     */
    void onItemClick(int position);

    /**
     * The row at position was long-clicked (lists) or became the current one (pager).
     */
    void onItemLongClick(int position);

    /**
     * A link of the row (360 panorama) was clicked.
     */
    void onOpenUrl(String url);

    /**
     * A row's swipe effect started (true) or ended (false).
     */
    void onShowEffect(boolean showEffect);
}
