/*
 * Filled only through its all-fields constructor, but the fields are public, so anyone may change
 * them later. Everything except isFixedPrice is a string, including counts and flags such as
 * breakfastCount and isCompanyPrice, so callers pass them already formatted.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * What the hotel detail chose when it asks the booking form and opens the fill-order page: the
 * hotel, room type, rate (activity) and whether it is a company price, breakfast, the points
 * exchange id, the stay, the hotel style, the promotion ("HourRoom"), the daily prices (JSON),
 * the rate plan code and whether the price is fixed.
 */
public class HotelAdvanceOrderInfomationData implements Serializable {
    public String hotelId;
    public String roomTypeId;
    public String activityId;
    public String isCompanyPrice;
    public String breakfastCount;
    public String exchangeId;
    public String checkInDate;
    public String checkOutDate;
    public String hotelStyle;
    public String bookingType;
    public String promotionType;
    /**
     * The daily prices are kept as one string; nothing in this class parses it.
     */
    public String dailyPriceStr;
    public String ratePlanCodeExt;
    public boolean isFixedPrice;

    /**
     * The arguments are positional and mostly strings, so swapping two of them (for example
     * checkInDate and checkOutDate) still compiles. Keep the order: hotel, room type, activity,
     * company price, breakfast, exchange, the two stay dates, style, booking type, promotion,
     * daily prices, rate plan, fixed flag.
     */
    public HotelAdvanceOrderInfomationData(String hotelId, String roomTypeId, String activityId, String isCompanyPrice,
                                           String breakfastCount, String exchangeId, String checkInDate, String checkOutDate,
                                           String hotelStyle, String bookingType, String promotionType, String dailyPriceStr,
                                           String ratePlanCodeExt, boolean isFixedPrice) {
        this.hotelId = hotelId;
        this.roomTypeId = roomTypeId;
        this.activityId = activityId;
        this.isCompanyPrice = isCompanyPrice;
        this.breakfastCount = breakfastCount;
        this.exchangeId = exchangeId;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.hotelStyle = hotelStyle;
        this.bookingType = bookingType;
        this.promotionType = promotionType;
        this.dailyPriceStr = dailyPriceStr;
        this.ratePlanCodeExt = ratePlanCodeExt;
        this.isFixedPrice = isFixedPrice;
    }
}
