/*
 * Holds one airport String, set through its only method and not read back here.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;

/**
 * Airport home query.
 */
public class C2sAiportHome implements Serializable {
    private static final long serialVersionUID = 1L;

    private String airPort;

    public void setAirPort(String airPort) {
        this.airPort = airPort;
    }
}
