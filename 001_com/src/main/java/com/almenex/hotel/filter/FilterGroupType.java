/*
 * Holds two sets of ints for the hotel search filter: display types mapped onto
 * HotelFilterDisplayType, and title codes numbered 1 to 4.
 */
package com.almenex.hotel.filter;

/**
 * The groups of the hotel search filter: how each is shown (the adapter's HotelFilterDisplayType),
 * and the DisplayTitleCode of the city-area answer's ServiceAndSelects that a group is built from.
 * Activities are "1" (as the older hotel list reads them); no other file gives the other
 * three codes, they are numbered on from it.
 */
public class FilterGroupType {
    public static final int DISPLAY_BRAND = HotelFilterDisplayType.BRAND;
    public static final int DISPLAY_PRICE = HotelFilterDisplayType.PRICE;
    /**
     * Area groups have no display type of their own and are shown as a plain list.
     */
    public static final int DISPLAY_AREA = HotelFilterDisplayType.COMMON;

    public static final int TITLE_ACTIVITY = 1;
    public static final int TITLE_FACILITY = 2;
    public static final int TITLE_USER_OPTIMIZATION = 3;
    public static final int TITLE_PRICE = 4;
}
