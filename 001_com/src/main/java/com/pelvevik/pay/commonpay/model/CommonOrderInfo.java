/*
 * The order as the common cashier receives it, carried from screen to screen as one serializable
 * value. Only the eight-argument constructor sets the stored-value and point limits, because those
 * four fields have getters but no setters; the four-argument constructor and the empty one leave
 * them at 0.0f.
 */
package com.pelvevik.pay.commonpay.model;

import java.io.Serializable;

/**
 * The order as the common cashier sees it: which business it belongs to (e.g. "CitiGO" for hotel
 * orders, "517" for flights), its id, title and amount to pay, and the limits the page allows for
 * stored-value (CRM) and point deductions. Handed to the cashier as the "commonOrderInfo" extra.
 */
public class CommonOrderInfo implements Serializable {
    /**
     * Kept fixed so that an instance written into an Intent extra reads back into this class as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String businessId;
    private String orderId;
    private String orderTitle;
    /**
     * A float amount, so sums carry float rounding: 0.1f + 0.2f is 0.3f only to about seven
     * digits.
     */
    private float totalAmount;
    private float maxCrmValue;
    private float minCrmValue;
    private float maxPointPrice;
    private float minPointPrice;
    private float currentLeftAmount;

    public CommonOrderInfo() {
    }

    /**
     * The short form for callers with no deduction limits, which leaves all four limits at 0.0f.
     */
    public CommonOrderInfo(String businessId, String orderId, String orderTitle, float totalAmount) {
        this.businessId = businessId;
        this.orderId = orderId;
        this.orderTitle = orderTitle;
        this.totalAmount = totalAmount;
    }

    /**
     * Chains to the four-argument constructor so the identity fields are set in one place, then
     * adds the limits that no setter can change later.
     */
    public CommonOrderInfo(String businessId, String orderId, String orderTitle, float totalAmount,
                           float maxCrmValue, float minCrmValue, float maxPointPrice, float minPointPrice) {
        this(businessId, orderId, orderTitle, totalAmount);
        this.maxCrmValue = maxCrmValue;
        this.minCrmValue = minCrmValue;
        this.maxPointPrice = maxPointPrice;
        this.minPointPrice = minPointPrice;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getMaxCrmValue() {
        return maxCrmValue;
    }

    public float getMinCrmValue() {
        return minCrmValue;
    }

    public float getMaxPointPrice() {
        return maxPointPrice;
    }

    public float getMinPointPrice() {
        return minPointPrice;
    }

    public float getCurrentLeftAmount() {
        return currentLeftAmount;
    }
}
