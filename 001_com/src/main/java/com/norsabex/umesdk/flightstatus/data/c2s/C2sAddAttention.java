/*
 * Holds a user id and a flight's number, date and two cities as Strings; only userId has a getter,
 * and the four flight fields are write-only.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;

/**
 * Request to follow a flight.
 */
public class C2sAddAttention implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * None of these is checked, so an empty or null value is kept as given.
     */
    private String rflightno;
    private String rflightdate;
    private String rfromcity;
    private String rtocity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRflightno(String rflightno) {
        this.rflightno = rflightno;
    }

    public void setRflightdate(String rflightdate) {
        this.rflightdate = rflightdate;
    }

    public void setRfromcity(String rfromcity) {
        this.rfromcity = rfromcity;
    }

    public void setRtocity(String rtocity) {
        this.rtocity = rtocity;
    }
}
