/*
 * Pairs a coupon's number with its type for the breakfast discount calculation. It offers only
 * getters, so it cannot change once built.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * A breakfast coupon chosen on the voucher page (coupon type 3), sent with the bought breakfasts
 * when the discount of an overseas booking is worked out: its number and type.
 */
public class BFCouponDetail implements Serializable {

    /**
     * BreakfastDiscountCalculator fills this from the coupon's ticket number.
     */
    private String couponNo;
    private int couponType;

    public BFCouponDetail(String couponNo, int couponType) {
        this.couponNo = couponNo;
        this.couponType = couponType;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public int getCouponType() {
        return couponType;
    }
}
