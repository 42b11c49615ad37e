/*
 * A mutable bean for one day's breakfast discount. BreakfastDiscountCalculator fills it in its
 * one-day path.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * What breakfast coupons take off one day of bought breakfast (bfDiscountDetails): the day, the price before,
 * the amount saved and the coupons used.
 */
public class BreakFastDiscountItem implements Serializable {
    private String date;
    private double originalPrice;
    /**
     * This is a float while originalPrice is a double, so the calculator casts its product down to
     * fit.
     */
    private float savedPrice;
    /**
     * Holds one coupon number per breakfast paid. In the one-day path its size equals the number
     * of breakfasts covered.
     */
    private List<String> couponNo;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getSavedPrice() {
        return savedPrice;
    }

    public void setSavedPrice(float savedPrice) {
        this.savedPrice = savedPrice;
    }

    public List<String> getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(List<String> couponNo) {
        this.couponNo = couponNo;
    }
}
