/*
 * Holds flight code, date, and start and end cities as Strings, all write-only; nothing here
 * requires any of them to be set.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;

/**
 * Flight-status query by flight number.
 */
public class C2sSearchFlyByCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rflycode;
    private String rdate;
    private String rstartcity;
    private String rendcity;

    public void setRflycode(String rflycode) {
        this.rflycode = rflycode;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setRstartcity(String rstartcity) {
        this.rstartcity = rstartcity;
    }

    public void setRendcity(String rendcity) {
        this.rendcity = rendcity;
    }
}
