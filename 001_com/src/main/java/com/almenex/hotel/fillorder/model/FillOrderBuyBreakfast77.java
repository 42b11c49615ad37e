/*
 * Carries a breakfast purchase for the fill-order form: the type, total price, count and a list of
 * EcouponItem77 breakfast coupons. Getters and setters pass values straight through, and nothing
 * checks that the price agrees with the count.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;
import java.util.List;

public class FillOrderBuyBreakfast77 implements Serializable {

    /**
     * 购买早餐的类型
     */
    private String breakfastType;
    /**
     * 购买早餐总价
     */
    private float moneyPrice;
    /**
     * 购买份数
     */
    private int breakfastCount;
    /**
     * 早餐券列表
     */
    private List<EcouponItem77> breakfastEcoupon;

    public String getBreakfastType() {
        return breakfastType;
    }

    public void setBreakfastType(String breakfastType) {
        this.breakfastType = breakfastType;
    }

    /**
     * Defaults to 0 until set; zero or negative counts are stored as given.
     */
    public int getBreakfastCount() {
        return breakfastCount;
    }

    public void setBreakfastCount(int breakfastCount) {
        this.breakfastCount = breakfastCount;
    }

    public float getMoneyPrice() {
        return moneyPrice;
    }

    public void setMoneyPrice(float moneyPrice) {
        this.moneyPrice = moneyPrice;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen here;
     * it is null until setBreakfastEcoupon runs.
     */
    public List<EcouponItem77> getBreakfastEcoupon() {
        return breakfastEcoupon;
    }

    public void setBreakfastEcoupon(List<EcouponItem77> breakfastEcoupon) {
        this.breakfastEcoupon = breakfastEcoupon;
    }
}
