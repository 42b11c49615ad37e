/*
 * Read-only answer: every field has a getter and no setter.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the seat-map request: the decks (grids whose row 0 and column 0 are labels), the passenger and the trip.
 */
public class S2cSeatMapList implements Serializable {
    private static final long serialVersionUID = 1L;

    private S2cPassengerInfo passengerInfoForSDK;
    /**
     * Each element is a two-dimensional String array; the list is returned itself and not copied,
     * so edits made by a caller show in this object, and it may be null.
     */
    private List<String[][]> seatMapInfo;
    private S2cCheckinTravelInfo checkinTravelInfo;
    /**
     * Both flags are ints that read 0 when never assigned; their other values are not fixed by
     * this class.
     */
    private int isAllowedAddPeer;
    private int isAllowedChooseSeat;

    public S2cPassengerInfo getPassengerInfoForSDK() {
        return passengerInfoForSDK;
    }

    public List<String[][]> getSeatMapInfo() {
        return seatMapInfo;
    }

    public S2cCheckinTravelInfo getCheckinTravelInfo() {
        return checkinTravelInfo;
    }

    public int getIsAllowedAddPeer() {
        return isAllowedAddPeer;
    }

    public int getIsAllowedChooseSeat() {
        return isAllowedChooseSeat;
    }
}
