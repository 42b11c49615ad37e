/*
 * One day of a sale plan's prices: a date string and the RoomPrice entries that
 * HotelRoomActivity.getAverPrice filters by currency and averages.
 */
package com.almenex.base;

import java.io.Serializable;
import java.util.List;

/**
 * 计划价格，以天为单位
 */
public class RoomActivityPrice implements Serializable {

    public String Date;
    public List<RoomPrice> Prices;

    public void getHotelRoomLowPrice() {
        if (Prices == null) {
            return;
        }
        float minPrice = 0;
        int length = Prices.size();
        for (int i = 0; i < length - 1; i++) {
            for (int j = i + 1; j < length; j++) {
                if (Prices.get(i).TaxAmount < Prices.get(j).TaxAmount) {
                    minPrice = Prices.get(i).TaxAmount;
                }
            }
        }

    }
}
