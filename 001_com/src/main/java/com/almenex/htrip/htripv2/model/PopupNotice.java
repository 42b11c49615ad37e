/*
 * Plain serializable holder of one popup's fields, with a getter and setter for each and no checks
 * or logic.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;

/**
 * An activity popup offered on the trip page: its id, picture, the link it opens and when it
 * expires (seconds since 1970). Shown popups are kept (as HtripPopupNoticeList) so that the
 * server is told which ones were seen.
 */
public class PopupNotice implements Serializable {
    /**
     * All fields are null or 0 until set. Serializable lets the object travel in an Intent or
     * Bundle.
     */
    private String activityId;
    private String icon;
    private String url;
    /**
     * Defaults to 0 when never set. It counts seconds, so compare it with
     * System.currentTimeMillis() divided by 1000.
     */
    private long expirationDate;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }
}
