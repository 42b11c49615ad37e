/*
 * Holds an airline and an airport as Strings; both have setters only, and either stays null if its
 * setter is never called.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request for the check-in notice of an airline at an airport.
 */
public class C2sCheckinInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String airline;
    private String airport;

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }
}
