/*
 * Plain holder for the eight ticket and flight fields, each a String with a getter and a setter
 * and no checks, so any value, null included, is kept as given. C2sFlightBean and
 * S2cCheckinTravelInfo both extend it, so a trip from an answer and a seat map request share the
 * same field names and can be filled from one another field by field.
 */
package com.norsabex.umesdk.checkin.data;

import java.io.Serializable;

/**
 * One passenger's ticket on one flight, as a trip that can be checked in names it and as the seat
 * map request sends it.
 */
public class TravelTicket implements Serializable {
    /**
     * Fixed at 1; Java serialization rejects a stream whose class has a different
     * serialVersionUID, so changing it stops previously serialized tickets from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String passengerName;
    private String flightNo;
    private String flightDate;
    private String deptAirportCode;
    private String destAirportCode;
    private String tktNo;
    private String coupon;
    private String tktStatus;

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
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

    public String getTktStatus() {
        return tktStatus;
    }

    public void setTktStatus(String tktStatus) {
        this.tktStatus = tktStatus;
    }
}
