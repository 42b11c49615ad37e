/*
 * Adds the domestic prices of one day to BaseDailyPrice. The getters expose the float fields,
 * including the inherited discountPrice.
 */
package com.almenex.new_hotel.Entity;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;

/**
 * One day of a domestic booking form (dailyPriceList): the price of the day, the market price, the
 * price in exchange currency and the coupon chosen for the day.
 */
public class DailyPrice extends BaseDailyPrice implements Serializable {
    public float currentPrice;
    public float marketPrice;
    /**
     * All amounts are floats, so sums over several days can carry binary rounding error.
     */
    public float paymentExchange;
    /**
     * The coupon chosen for this day (null when none).
     */
    public EcouponItem77 selectEcoupon;

    public float getCurrentPrice() {
        return currentPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public float getPaymentExchange() {
        return paymentExchange;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }
}
