/*
 * Answer carrying a captcha flag, the trip, and two passenger lists split by outcome.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the check-in request: the trip and the passengers checked in or not; needAuthCode 1 asks for a captcha first.
 */
public class S2cPaCheckIns implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int that reads 0 when never assigned; the lists are returned without copying and may be
     * null rather than empty.
     */
    private int needAuthCode;
    private S2cCheckinTravelInfo checkinTravelInfo;
    private List<S2cPassengerInfo> successList;
    private List<S2cPassengerInfo> failList;

    public int getNeedAuthCode() {
        return needAuthCode;
    }

    public S2cCheckinTravelInfo getCheckinTravelInfo() {
        return checkinTravelInfo;
    }

    public List<S2cPassengerInfo> getSuccessList() {
        return successList;
    }

    public List<S2cPassengerInfo> getFailList() {
        return failList;
    }
}
