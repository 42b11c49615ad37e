/*
 * Declares the two calls the filter makes to its host: one with the chosen conditions and one when
 * it closes.
 */
package com.almenex.hotel.filter.callback;

import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;

/**
 * Hears the hotel search filter: the chosen conditions (the area part as a CityArea, the whole
 * query, and how many conditions are chosen) and that the filter was closed.
 */
public interface FilterResultCallback {
    void onFilterResult(CityArea area, HotelQueryEntity queryEntity, int selectedCount);

    void onFilterDismiss();
}
