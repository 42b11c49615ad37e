/*
 * Eight String fields, each with a getter only, so the notice texts, their links, the activity
 * title and link, and both switches are read exactly as held.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Check-in notice: two notices with links, an activity entry and switches.
 */
public class S2cCheckinInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String notice1;
    private String noticelink1;
    private String notice2;
    private String noticelink2;
    private String activityTitle;
    private String activityUrl;
    /**
     * The two switches are Strings rather than booleans, so callers must compare text, and an
     * unassigned switch reads as null, not false.
     */
    private String ckiContactSwitch;
    private String isAdoptWebAppAnd;

    public String getNotice1() {
        return notice1;
    }

    public String getNoticelink1() {
        return noticelink1;
    }

    public String getNotice2() {
        return notice2;
    }

    public String getNoticelink2() {
        return noticelink2;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getCkiContactSwitch() {
        return ckiContactSwitch;
    }

    public String getIsAdoptWebAppAnd() {
        return isAdoptWebAppAnd;
    }
}
