/*
 * Adds ptdTime and ptaTime, both Strings with getters only, to the inherited ticket fields; no
 * time parsing happens here.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import com.norsabex.umesdk.checkin.data.TravelTicket;

/**
 * One trip that can be checked in.
 */
public class S2cCheckinTravelInfo extends TravelTicket {
    private static final long serialVersionUID = 1L;

    private String ptdTime;
    private String ptaTime;

    public String getPtdTime() {
        return ptdTime;
    }

    public String getPtaTime() {
        return ptaTime;
    }
}
