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
    private String ckiContactSwitch;
    private String isAdoptWebAppAnd;

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNoticelink1() {
        return noticelink1;
    }

    public void setNoticelink1(String noticelink1) {
        this.noticelink1 = noticelink1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }

    public String getNoticelink2() {
        return noticelink2;
    }

    public void setNoticelink2(String noticelink2) {
        this.noticelink2 = noticelink2;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getCkiContactSwitch() {
        return ckiContactSwitch;
    }

    public void setCkiContactSwitch(String ckiContactSwitch) {
        this.ckiContactSwitch = ckiContactSwitch;
    }

    public String getIsAdoptWebAppAnd() {
        return isAdoptWebAppAnd;
    }

    public void setIsAdoptWebAppAnd(String isAdoptWebAppAnd) {
        this.isAdoptWebAppAnd = isAdoptWebAppAnd;
    }
}
