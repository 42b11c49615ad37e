/*
 * One overseas day's price, extending BaseDailyPrice with per-item prices in Prices, discounted
 * room and tax amounts, and an activity code.
 */
package com.almenex.hotel.order.createorder.model;

import com.almenex.new_hotel.Entity.BaseDailyPrice;

import java.io.Serializable;
import java.util.List;

public class OverseaDailyPrice extends BaseDailyPrice implements Serializable {
    public List<OverseaPriceItem> Prices;
    public float discountRoomPrice, discountTaxPrice;
    public String activityCode;
}
