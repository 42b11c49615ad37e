package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the NIM SDK custom notification (com.netease.nimlib.sdk.msg.model.CustomNotification),
 * a command that is not stored as a message (such as "is typing"). No other client is here, so
 * none arrives.
 */
public class CustomNotification {
    /**
     * The NIM SDK class also carries the sender, the time, the push text and an online-only flag.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String content;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
