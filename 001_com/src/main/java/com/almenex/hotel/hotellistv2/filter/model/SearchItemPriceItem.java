/*
 * Holds a price range as two ints, both 0 until set. The setters accept any values, so nothing
 * here keeps MinPrice at or below MaxPrice.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

public class SearchItemPriceItem implements Serializable {

    private int MinPrice;
    private int MaxPrice;

    public int getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(int minPrice) {
        MinPrice = minPrice;
    }

    public int getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        MaxPrice = maxPrice;
    }
}
