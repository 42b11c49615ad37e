/*
 * Pairs one session id with an array of per-passenger C2sPaCheckInMessage entries.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Check-in request for the passengers chosen on the seat map.
 */
public class C2sPaCheckIns implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionId;
    /**
     * The getter returns this array itself, not a copy, so changing an element afterwards changes
     * the request; null stays null and is never turned into an empty array.
     */
    private C2sPaCheckInMessage[] paCheckInMessages;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public C2sPaCheckInMessage[] getPaCheckInMessages() {
        return paCheckInMessages;
    }

    public void setPaCheckInMessages(C2sPaCheckInMessage[] paCheckInMessages) {
        this.paCheckInMessages = paCheckInMessages;
    }
}
