/*
 * A serializable answer bean holding only the session id, so a Handler message can carry it inside
 * a Bundle, as Resp describes.
 */
package com.norsabex.data;

import java.io.Serializable;

/**
 * Answer of the bind request: the session of the bound user.
 */
public class S2cBind implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
