/*
 * Serializable request item carrying an app id and its sequence position; both are plain ints, so
 * unset values read as 0.
 */
package com.almenex.home.manager.model;

import java.io.Serializable;

public class SaveMemberCustomAppsReq implements Serializable {

    private int AppId;

    private int AppSequence;

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public int getAppSequence() {
        return AppSequence;
    }

    public void setAppSequence(int appSequence) {
        AppSequence = appSequence;
    }
}
