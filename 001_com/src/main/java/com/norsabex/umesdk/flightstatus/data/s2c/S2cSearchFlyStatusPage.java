package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of a flight-status search by route, one page (the page reads it as JSON).
 */
public class S2cSearchFlyStatusPage implements Serializable {
    private static final long serialVersionUID = 1L;

}
