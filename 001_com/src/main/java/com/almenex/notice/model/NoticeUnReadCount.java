/*
 * Serializable bean carrying one notice type's unread figures: its code, its description, the
 * highest serial and the unread count. It has plain accessors and a toString that prints all four
 * fields.
 */
package com.almenex.notice.model;

import java.io.Serializable;

/**
 * 用户未读公告数
 */
public class NoticeUnReadCount implements Serializable {
    /**
     * Default Java serialization records these field names, so renaming them changes the
     * serialized form. Each accessor uses the lower-camel spelling, e.g. getNoticeTypeCode.
     */
    private String NoticeTypeCode;  //公告类型编码
    private long LastMaxNoticeSerial; //未读最大序列号
    /**
     * Kept as an int that defaults to 0 when never set, so a freshly built object reads as having
     * no unread notices.
     */
    private int UnreadCount;    //未读数
    private String NoticeTypeDesc;  //描述

    public String getNoticeTypeCode() {
        return NoticeTypeCode;
    }

    public void setNoticeTypeCode(String noticeTypeCode) {
        this.NoticeTypeCode = noticeTypeCode;
    }

    public long getLastMaxNoticeSerial() {
        return LastMaxNoticeSerial;
    }

    public void setLastMaxNoticeSerial(long lastMaxNoticeSerial) {
        this.LastMaxNoticeSerial = lastMaxNoticeSerial;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.UnreadCount = unreadCount;
    }

    public String getNoticeTypeDesc() {
        return NoticeTypeDesc;
    }

    public void setNoticeTypeDesc(String noticeTypeDesc) {
        this.NoticeTypeDesc = noticeTypeDesc;
    }

    @Override
    public String toString() {
        return "NoticeUnReadCount{" +
                "NoticeTypeCode='" + NoticeTypeCode + '\'' +
                ", LastMaxNoticeSerial=" + LastMaxNoticeSerial +
                ", UnreadCount=" + UnreadCount +
                ", NoticeTypeDesc='" + NoticeTypeDesc + '\'' +
                '}';
    }
}
