/*
 * Serializable holder for an activity's membership answer: activity id, member id, a message and a
 * can-get flag, read and written through plain accessors. The flag is false until it is set.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class HomeActivityIconMembership implements Serializable{
    //{"ActivityID":"","MemberID":"","Msg":"","CanGet":false}
    private String activityID;
    private String memberID;
    private String Msg;
    private boolean CanGet;

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Returns the can-get flag, which is false by default.
     */
    public boolean isCanGet() {
        return CanGet;
    }

    public void setCanGet(boolean canGet) {
        CanGet = canGet;
    }
}
