/*
 * Holds one flight of a status answer. Gson fills its fields by name from the JSON "data", and
 * being Serializable it can travel inside the answer Bundle. Only the code and the date have
 * setters.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Status of one flight.
 */
public class S2cSearchFlyByCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pairport1;
    private String pairport2;
    private String pflycode;
    private String pdate1;

    public String getPairport1() {
        return pairport1;
    }

    public String getPairport2() {
        return pairport2;
    }

    public String getPflycode() {
        return pflycode;
    }

    public void setPflycode(String pflycode) {
        this.pflycode = pflycode;
    }

    public String getPdate1() {
        return pdate1;
    }

    public void setPdate1(String pdate1) {
        this.pdate1 = pdate1;
    }
}
