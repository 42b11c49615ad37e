/*
 * Serializable bean for a coupon sheet whose getters and setters pass values through untouched; it
 * nests EcouponEntry items in ecouponList.
 */
package com.almenex.new_hotel.Entity.hoteldetailcouponinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The coupon sheet of the hotel detail: title, button, the coupons and the scene they are bound in.
 */
public class HotelDetailCouponAlertInfo implements Serializable {
    private String title;
    private String buttonText;
    /**
     * Stored as a string, in whatever form the sender gives it.
     */
    private String buttonBackground;
    /**
     * Scene id as an int, 0 until set; HotelDetailCouponBannerItemInfo carries a sceneId field as
     * well.
     */
    private int sceneId;
    /**
     * The setter keeps the caller's list reference itself, and the field is null until set, so
     * readers must handle null.
     */
    private List<EcouponEntry> ecouponList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(String buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public List<EcouponEntry> getEcouponList() {
        return ecouponList;
    }

    public void setEcouponList(List<EcouponEntry> ecouponList) {
        this.ecouponList = ecouponList;
    }
}
