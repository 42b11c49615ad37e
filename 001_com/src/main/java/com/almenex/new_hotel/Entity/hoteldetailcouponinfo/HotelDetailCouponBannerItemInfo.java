/*
 * Serializable bean for one bar coupon with pass-through getters and setters and no validation.
 */
package com.almenex.new_hotel.Entity.hoteldetailcouponinfo;

import java.io.Serializable;

/**
 * A coupon of the hotel detail coupon bar: kind ("roomdiscount" ...) and its text, amount, scene and state.
 */
public class HotelDetailCouponBannerItemInfo implements Serializable {
    /**
     * Kind as a free string; this class never compares or checks it.
     */
    private String ecouponType;
    private String ecouponTypeText;
    /**
     * Amount kept as a string, as in EcouponEntry.
     */
    private String amount;
    /**
     * Scene id, 0 until set.
     */
    private int sceneId;
    /**
     * State as an int, 0 until set and never interpreted here.
     */
    private int statusCode;

    public String getEcouponType() {
        return ecouponType;
    }

    public void setEcouponType(String ecouponType) {
        this.ecouponType = ecouponType;
    }

    public String getEcouponTypeText() {
        return ecouponTypeText;
    }

    public void setEcouponTypeText(String ecouponTypeText) {
        this.ecouponTypeText = ecouponTypeText;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
