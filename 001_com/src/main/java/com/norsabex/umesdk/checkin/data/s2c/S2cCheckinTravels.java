/*
 * Wraps the list of trips; getCheckinTravelInfoList returns that list itself, or null when none
 * was assigned, so check before iterating.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the traveller sign-in: the trips that can be checked in.
 */
public class S2cCheckinTravels implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<S2cCheckinTravelInfo> checkinTravelInfoList;

    public List<S2cCheckinTravelInfo> getCheckinTravelInfoList() {
        return checkinTravelInfoList;
    }
}
