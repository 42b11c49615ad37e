/*
 * Request carrying a ticket number and coupon as Strings with getters and setters; nothing checks
 * that they are set, so an unset field stays null.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request for the e-boarding pass of a ticket.
 */
public class C2sBoardingPass implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tktNo;
    private String coupon;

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
}
