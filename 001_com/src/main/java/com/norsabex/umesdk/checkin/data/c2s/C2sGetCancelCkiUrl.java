/*
 * Holds the ticket and flight identifiers as Strings; the ticket number, coupon and flight date
 * can be read back, the rest are write-only.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request for the page that cancels a check-in.
 */
public class C2sGetCancelCkiUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tktNo;
    private String coupon;
    /**
     * These three are spelled fltNo, deptCode and destCode, while TravelTicket uses flightNo,
     * deptAirportCode and destAirportCode, so filling this request from a ticket needs each pair
     * copied by hand.
     */
    private String fltNo;
    private String flightDate;
    private String deptCode;
    private String destCode;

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

    public void setFltNo(String fltNo) {
        this.fltNo = fltNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDestCode(String destCode) {
        this.destCode = destCode;
    }
}
