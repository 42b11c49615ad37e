package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the NIM SDK team-member push option (com.netease.nimlib.sdk.msg.model.MemberPushOption):
 * the accounts a team message names (@) and the text pushed to them.
 */
public class MemberPushOption implements Serializable {
    private boolean forcePush;
    private String forcePushContent;
    private List<String> forcePushList;

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    /**
     * Only the list can be read back; the NIM SDK class also has isForcePush and
     * getForcePushContent.
     */
    public List<String> getForcePushList() {
        return forcePushList;
    }
}
