/*
 * Holds a session key, which can be read and replaced, and a list of certificate type codes that
 * has a getter only.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the check-in session request: the session key and the certificate types (NI, PP, TK ...) the airline accepts.
 */
public class S2cCheckInit implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionKey;
    /**
     * Returned as the same list, not a copy, and null when never assigned.
     */
    private List<String> certTypeList;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public List<String> getCertTypeList() {
        return certTypeList;
    }
}
