/*
 * A Serializable per-day record shared by the domestic and overseas booking flows. All its fields
 * are public and set without checks.
 */
package com.almenex.new_hotel.Entity;

import com.pelvevik.entity.EcouponInfo;

import java.io.Serializable;

/**
 * One day of a stay as the booking pages share it (domestic and overseas): the day, what a coupon takes off
 * it, and the coupon that applies to it.
 */
public class BaseDailyPrice implements Serializable {
    /**
     * The day, "yyyy-MM-dd" first.
     */
    public String bizDate;
    /**
     * A float amount that stays 0 until set.
     */
    public float discountPrice;
    public EcouponInfo ecoupon;
}
