/*
 * Holds one user identifier, settable but with no getter, so the shown code only writes it.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request asking whether the host app's user is bound.
 */
public class C2sCheckBind implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userIdentifier;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
