/*
 * Serializable pair of strings that are read together; for example, the third character of
 * roomState stands for two days after beginDate.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * The days of a prepay coupon activity: beginDate ("yyyy-MM-dd") and roomState, one character per day from it.
 */
public class PrepayCouponActivityDetail implements Serializable {
    private String beginDate;
    /**
     * Its length, not a separate field, sets how many days are covered.
     */
    private String roomState;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getRoomState() {
        return roomState;
    }

    public void setRoomState(String roomState) {
        this.roomState = roomState;
    }
}
