/*
 * Holds ten String fields for one passenger; flightNum, paSeatNum and resultMsg have getters only,
 * the rest can also be set.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * A passenger of a check-in and its result.
 */
public class S2cPassengerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String passengerName;
    private String mobile;
    private String flightNum;
    private String tktNum;
    private String coupon;
    private String ffpType;
    private String ffpNo;
    /**
     * reservedSeatNum and paSeatNum are kept apart: the first has a setter here, while paSeatNum
     * is only readable, so code that edits a passenger can change the reserved seat but never
     * paSeatNum.
     */
    private String reservedSeatNum;
    private String paSeatNum;
    /**
     * Read-only text with no fixed codes in this class; nothing here ties it to whether the
     * passenger sits in successList or failList of S2cPaCheckIns.
     */
    private String resultMsg;

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getTktNum() {
        return tktNum;
    }

    public void setTktNum(String tktNum) {
        this.tktNum = tktNum;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getFfpType() {
        return ffpType;
    }

    public void setFfpType(String ffpType) {
        this.ffpType = ffpType;
    }

    public String getFfpNo() {
        return ffpNo;
    }

    public void setFfpNo(String ffpNo) {
        this.ffpNo = ffpNo;
    }

    public String getReservedSeatNum() {
        return reservedSeatNum;
    }

    public void setReservedSeatNum(String reservedSeatNum) {
        this.reservedSeatNum = reservedSeatNum;
    }

    public String getPaSeatNum() {
        return paSeatNum;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
