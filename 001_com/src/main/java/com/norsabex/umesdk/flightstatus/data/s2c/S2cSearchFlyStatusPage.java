/*
 * Gson fills both fields by name from the answer's "data". The flight array stays null when the
 * server sends none.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of a flight-status search by route, one page (the page reads it as JSON): the page
 * number asked for and its flights.
 */
public class S2cSearchFlyStatusPage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page;
    private S2cSearchFlyByCode[] s2cFlightStatusReturnForSDKList;
}
