/*
 * Holds the result of a stay-extension room booking as a serializable value object: new stay
 * dates, price, new reservation number, message lists for policies, success and failure, payment
 * flags, hold hours, room and hotel identifiers, and an attached order. It computes and checks
 * nothing. Callers fill it through the fourteen-argument constructor or field by field with
 * setters, and read it back through getters. Boolean accessors drop the field's Is prefix, so
 * IsPayFirstNight is read with isPayFirstNight().
 */
package com.almenex.htrip.continuelive.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the attached order object must itself be
 * serializable or writing an instance fails.
 */
public class ContinueRoomLog implements Serializable {

    /**
     * 续住订房状态
     */
    private int State;

    /**
     * 入住日期
     */
    private String CheckInDate;
    /**
     * 离店日期
     */
    private String CheckOutDate;

    /**
     * 房价
     */
    private float Price;

    /**
     * 新的订单的resno
     */
    private String ResvNo;

    /**
     * 政策说明
     */
    private List<String> Policies;

    /**
     * 成功提示
     */
    private List<String> SuccessTips;

    /**
     * 失败提示
     */
    private List<String> FailTips;

    /**
     * 是否为积分兑换活动
     */
    private boolean IsActivityPointExchange;

    /**
     * 是否首晚支付
     */
    private boolean IsPayFirstNight;
    /**
     * 是否必须在线支付
     * */
    private boolean IsMustOnlinePay;

    /**
     * 新的订单预留时长单位为小时
     * */
    private int PrepaidOrderHoldHours;
    private String roomNum;
    private String hotelId;
    /**
     * 订单信息
     * */
    private com.pelvevik.entity.OrderInfo OrderInfo;

    /**
     * Leaves every field at its Java default: zero state, price and hold hours, false flags, and
     * null strings, lists and order.
     */
    public ContinueRoomLog() {
    }

    /**
     * Stores each argument directly, lists included, so later changes to a passed list show
     * through the getters. OrderInfo is not a parameter and stays null until setOrderInfo is
     * called.
     */
    public ContinueRoomLog(int state, String checkInDate, String checkOutDate, float price, String resvNo, List<String> policies, List<String> successTips, List<String> failTips, boolean isActivityPointExchange, boolean isPayFirstNight, boolean isMustOnlinePay, int prepaidOrderHoldHours, String roomNum, String hotelId) {
        State = state;
        CheckInDate = checkInDate;
        CheckOutDate = checkOutDate;
        Price = price;
        ResvNo = resvNo;
        Policies = policies;
        SuccessTips = successTips;
        FailTips = failTips;
        IsActivityPointExchange = isActivityPointExchange;
        IsPayFirstNight = isPayFirstNight;
        IsMustOnlinePay = isMustOnlinePay;
        PrepaidOrderHoldHours = prepaidOrderHoldHours;
        this.roomNum = roomNum;
        this.hotelId = hotelId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCheckInDate() {
        return CheckInDate;
    }

    public void setCheckInDate(String checkInDate) {
        CheckInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return CheckOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        CheckOutDate = checkOutDate;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public String getResvNo() {
        return ResvNo;
    }

    public void setResvNo(String resvNo) {
        ResvNo = resvNo;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object. The success
     * and failure tip getters behave the same way.
     */
    public List<String> getPolicies() {
        return Policies;
    }

    public void setPolicies(List<String> policies) {
        Policies = policies;
    }

    public List<String> getSuccessTips() {
        return SuccessTips;
    }

    public void setSuccessTips(List<String> successTips) {
        SuccessTips = successTips;
    }

    public List<String> getFailTips() {
        return FailTips;
    }

    public void setFailTips(List<String> failTips) {
        FailTips = failTips;
    }

    public boolean isActivityPointExchange() {
        return IsActivityPointExchange;
    }

    public void setActivityPointExchange(boolean activityPointExchange) {
        IsActivityPointExchange = activityPointExchange;
    }

    public boolean isPayFirstNight() {
        return IsPayFirstNight;
    }

    public void setPayFirstNight(boolean payFirstNight) {
        IsPayFirstNight = payFirstNight;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public boolean isMustOnlinePay() {
        return IsMustOnlinePay;
    }

    public void setMustOnlinePay(boolean mustOnlinePay) {
        IsMustOnlinePay = mustOnlinePay;
    }

    /**
     * A plain int count of hours with no range check; zero when never set.
     */
    public int getPrepaidOrderHoldHours() {
        return PrepaidOrderHoldHours;
    }

    public void setPrepaidOrderHoldHours(int prepaidOrderHoldHours) {
        PrepaidOrderHoldHours = prepaidOrderHoldHours;
    }

    public com.pelvevik.entity.OrderInfo getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(com.pelvevik.entity.OrderInfo orderInfo) {
        OrderInfo = orderInfo;
    }
}
