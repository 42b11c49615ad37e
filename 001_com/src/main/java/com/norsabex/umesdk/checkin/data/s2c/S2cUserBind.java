/*
 * Holds a session id that can be read and set, an int error code and two booleans, of which only
 * bound can be changed after creation.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Answer of the bind requests.
 */
public class S2cUserBind implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionId;
    /**
     * Unassigned, errCode reads 0 and both flags read false.
     */
    private int errCode;
    private boolean bindingSuccess;
    private boolean bound;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isBindingSuccess() {
        return bindingSuccess;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
