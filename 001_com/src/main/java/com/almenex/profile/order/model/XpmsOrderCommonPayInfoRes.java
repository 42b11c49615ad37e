/*
 * Serializable payment-supplement info for an order in the user's order list. It holds the order's
 * title, source system id and order number, and two flags saying whether the full amount or only
 * the first night may be paid, each with its float amount. Fields are set and read only through
 * accessors, with no checks linking flags to amounts.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;

//我的订单的补款信息bean
public class XpmsOrderCommonPayInfoRes implements Serializable{
    // 订单标题
    private String orderTitle;
    // 来源系统标识
    private String businessId;
    //是否可付全款	true:表示可以付全款  false：表示不可以付全款
    private boolean beCanPayAll;

    /**
     * Reads beCanPayFirstNight, which is declared below these accessors; Java allows a method to
     * use a field declared later.
     */
    public boolean isBeCanPayFirstNight() {
        return beCanPayFirstNight;
    }

    public void setBeCanPayFirstNight(boolean beCanPayFirstNight) {
        this.beCanPayFirstNight = beCanPayFirstNight;
    }

    //是否可付首日房	true:表示可以付首日房   false：表示不可以付首日房
    private boolean beCanPayFirstNight;
    //首日房金额
    private float firstNightPrice;
    //订单号
    private String orderId;
    //全款金额
    private float totalPrice;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public float getFirstNightPrice() {
        return firstNightPrice;
    }

    public void setFirstNightPrice(float firstNightPrice) {
        this.firstNightPrice = firstNightPrice;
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

    /**
     * Full amount; it pairs with beCanPayAll as firstNightPrice pairs with beCanPayFirstNight.
     */
    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isBeCanPayAll() {
        return beCanPayAll;
    }

    public void setBeCanPayAll(boolean beCanPayAll) {
        this.beCanPayAll = beCanPayAll;
    }
}
