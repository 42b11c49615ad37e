/*
 * Holds a type text and two arrays of S2cSearchFlyByCode; only pflystatus can be replaced, and
 * both arrays are returned without copying.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of a flight-status query: one flight (ptype 1) or a list.
 */
public class S2cFlyStatusOrFlyList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ptype is a String, so the single-flight case must be tested with string equality;
     * "1".equals(ptype) also gives false for null.
     */
    private String ptype;
    private S2cSearchFlyByCode[] pflystatus;
    private S2cSearchFlyByCode[] s2cFlightStatusReturnForSDKList;

    public String getPtype() {
        return ptype;
    }

    public S2cSearchFlyByCode[] getPflystatus() {
        return pflystatus;
    }

    public void setPflystatus(S2cSearchFlyByCode[] pflystatus) {
        this.pflystatus = pflystatus;
    }

    public S2cSearchFlyByCode[] getS2cFlightStatusReturnForSDKList() {
        return s2cFlightStatusReturnForSDKList;
    }
}
