/*
 * Gson parses it from an answer's "data", and it is Serializable so it fits the answer Bundle. A
 * field missing from the JSON stays 0, so a missing result reads as success.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of following a flight: result 0 is success, psubid the subscription id.
 */
public class S2cSubFlightstatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int result;
    private long psubid;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getPsubid() {
        return psubid;
    }
}
