/*
 * Serializable bean with private fields behind plain getters and setters that store and return
 * values unchanged, without checks. The money values stay strings, so their format is whatever the
 * sender supplied.
 */
package com.almenex.new_hotel.Entity.hoteldetailcouponinfo;

import java.io.Serializable;

/**
 * A coupon of the hotel detail coupon list: id, amount and its text, kind, rules, time and state (2: taken).
 */
public class EcouponEntry implements Serializable {
    /**
     * Int id of the coupon; 0 until set.
     */
    private int pkId;
    /**
     * Kept as a string beside amountText, so no arithmetic or rounding happens here.
     */
    private String amount;
    private String amountText;
    private String ecouponTypeText;
    private String usageRules;
    private String usageTime;
    /**
     * A plain int; no value of it is interpreted anywhere in this class.
     */
    private int statusCode;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountText() {
        return amountText;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public String getEcouponTypeText() {
        return ecouponTypeText;
    }

    public void setEcouponTypeText(String ecouponTypeText) {
        this.ecouponTypeText = ecouponTypeText;
    }

    public String getUsageRules() {
        return usageRules;
    }

    public void setUsageRules(String usageRules) {
        this.usageRules = usageRules;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
