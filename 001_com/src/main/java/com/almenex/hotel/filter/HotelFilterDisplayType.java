/*
 * Holds the three ints, 1 to 3, that decide how a filter group is drawn.
 */
package com.almenex.hotel.filter;

/**
 * How a group of the hotel search filter is shown (HotelSearchFilterAdapter): brands two to a row,
 * the price range as a seek bar, or a plain list of choices.
 */
public class HotelFilterDisplayType {
    public static final int BRAND = 1;
    public static final int PRICE = 2;
    public static final int COMMON = 3;
}
