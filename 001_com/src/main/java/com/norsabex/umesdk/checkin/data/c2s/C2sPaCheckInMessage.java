/*
 * One passenger's entry inside C2sPaCheckIns, holding the session key, ticket, frequent-flyer
 * data, two seat numbers and a captcha answer, all Strings with no checks; ffpNum alone has no
 * getter.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Check-in of one passenger: ticket, frequent-flyer card, seat and captcha.
 */
public class C2sPaCheckInMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionKey;
    /**
     * S2cPassengerInfo names the ticket field tktNum and the card number ffpNo, so values taken
     * from it go to tktNo and ffpNum here under different names.
     */
    private String tktNo;
    private String coupon;
    private String ffpType;
    private String ffpNum;
    /**
     * reservedSeatNum and selectedSeatNum are stored independently, and nothing here requires them
     * to match or either of them to be set.
     */
    private String reservedSeatNum;
    private String selectedSeatNum;
    private String authCode;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getTktNo() {
        return tktNo;
    }

    public void setTktNo(String tktNo) {
        this.tktNo = tktNo;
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

    public void setFfpNum(String ffpNum) {
        this.ffpNum = ffpNum;
    }

    public String getReservedSeatNum() {
        return reservedSeatNum;
    }

    public void setReservedSeatNum(String reservedSeatNum) {
        this.reservedSeatNum = reservedSeatNum;
    }

    public String getSelectedSeatNum() {
        return selectedSeatNum;
    }

    public void setSelectedSeatNum(String selectedSeatNum) {
        this.selectedSeatNum = selectedSeatNum;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
