/*
 * Serializable bean for the coupon bar; its getters and setters only store and return, and
 * couponList holds HotelDetailCouponBannerItemInfo entries.
 */
package com.almenex.new_hotel.Entity.hoteldetailcouponinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The coupon bar of the hotel detail: its coupons, a toast and the discount of a single coupon on the rooms.
 */
public class HotelDetailCouponBannerInfo implements Serializable {
    /**
     * The list reference handed to the setter, null until set.
     */
    private List<HotelDetailCouponBannerItemInfo> couponList;
    private String toast;
    /**
     * A float, 0 until set; nothing here converts, rounds or clamps it.
     */
    private float singleCouponDiscount;

    public List<HotelDetailCouponBannerItemInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<HotelDetailCouponBannerItemInfo> couponList) {
        this.couponList = couponList;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public float getSingleCouponDiscount() {
        return singleCouponDiscount;
    }

    public void setSingleCouponDiscount(float singleCouponDiscount) {
        this.singleCouponDiscount = singleCouponDiscount;
    }
}
