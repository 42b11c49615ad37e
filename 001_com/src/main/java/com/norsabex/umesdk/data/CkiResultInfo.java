/*
 * Carries seven Strings for one checked-in ticket: coupon, ticket number, airports, flight date
 * and number, and a phone number; all but the phone have getters and setters.
 */
package com.norsabex.umesdk.data;

import java.io.Serializable;

/**
 * Result of a check-in, handed to the host app through NorsabexCallback.onCkiResult.
 */
public class CkiResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The six fields other than phoneNo share their names with TravelTicket's fields, so they can
     * be filled from a ticket one setter per getter.
     */
    private String coupon;
    private String tktNo;
    private String deptAirportCode;
    private String destAirportCode;
    private String flightDate;
    private String flightNo;
    /**
     * phoneNo has a setter but no getter, so a host app receiving this object in onCkiResult
     * cannot read the phone number through the class.
     */
    private String phoneNo;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTktNo() {
        return tktNo;
    }

    public void setTktNo(String tktNo) {
        this.tktNo = tktNo;
    }

    public String getDeptAirportCode() {
        return deptAirportCode;
    }

    public void setDeptAirportCode(String deptAirportCode) {
        this.deptAirportCode = deptAirportCode;
    }

    public String getDestAirportCode() {
        return destAirportCode;
    }

    public void setDestAirportCode(String destAirportCode) {
        this.destAirportCode = destAirportCode;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
