/*
 * Adds a session key and a session id to the inherited ticket fields; since TravelTicket is
 * Serializable, serializing this object writes the ticket fields as well as these two.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import com.norsabex.umesdk.checkin.data.TravelTicket;

/**
 * Request for the seat map of a trip.
 */
public class C2sFlightBean extends TravelTicket {
    private static final long serialVersionUID = 1L;

    private String sessionKey;
    private String sessionId;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
