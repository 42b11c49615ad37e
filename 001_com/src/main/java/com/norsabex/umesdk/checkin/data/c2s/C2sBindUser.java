/*
 * Write-only request holding the user identifier and token; neither has a getter, so the shown
 * code only sets them and never reads them back.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request to bind the host app's user (mobile number and token).
 */
public class C2sBindUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userIdentifier;
    private String userToken;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
