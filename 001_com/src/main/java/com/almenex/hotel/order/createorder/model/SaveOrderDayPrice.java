/*
 * Serializable price line for one business day of a saved order: paid price, market price, rack
 * rate, price check value, room type, room count, rate plan, decimal places and currency.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class SaveOrderDayPrice implements Serializable {
    public String BizDate;
    public double Price;              //实付
    public double MarketPrice;        //市场价
    public String PriceCheck;         //价格校验
    public String RoomTypeId;         //房型Id
    public int RoomCount;             //房间数
    public String RatePlanCode;
    /**
     * Both DecimalPlaces and CurrencyCode are kept as strings, not numbers or enums.
     */
    public String DecimalPlaces;   //小数位
    public String CurrencyCode;   //币种
    public double RackRate;           //房型原价


    public SaveOrderDayPrice() {
    }

    /**
     * Assigns every field from the argument of the same name, in the same order. The no-argument
     * constructor leaves the numbers at 0 and the strings null.
     */
    public SaveOrderDayPrice(String bizDate, double price, double marketPrice, String priceCheck, String roomTypeId, int roomCount, String ratePlanCode, String decimalPlaces, String currencyCode, double rackRate) {
        BizDate = bizDate;
        Price = price;
        MarketPrice = marketPrice;
        PriceCheck = priceCheck;
        RoomTypeId = roomTypeId;
        RoomCount = roomCount;
        RatePlanCode = ratePlanCode;
        DecimalPlaces = decimalPlaces;
        CurrencyCode = currencyCode;
        RackRate = rackRate;
    }
}
