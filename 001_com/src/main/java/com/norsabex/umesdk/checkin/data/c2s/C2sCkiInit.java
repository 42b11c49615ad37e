/*
 * Carries a single app id, set through its only method and never read back here.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Request starting a check-in session for the app.
 */
public class C2sCkiInit implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appid;

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
