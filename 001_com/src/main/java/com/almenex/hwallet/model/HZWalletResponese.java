/*
 * Plain serializable holder of the wallet figures, filled through setters and read through
 * getters. The three amounts stay strings and are never parsed here, so they show as the server
 * formatted them.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

/**
 * The member's wallet figures as the server sends them: stored-value balance (value), points
 * (point) and red packets (amount) as display text, and the number of usable coupons.
 */
public class HZWalletResponese implements Serializable {
    private String value;
    private String point;
    private String amount;
    /**
     * Stays 0 when never set, as for any int field.
     */
    private int couponNum;

    /** Stored-value card balance, e.g. "128.50". */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /** Red packet total, e.g. "20". */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }
}
