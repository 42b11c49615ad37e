/*
 * Serializable bean that pairs a notice type code with the highest notice serial recorded as read
 * for that type. Besides accessors, it offers a no-argument constructor, a two-value constructor
 * and a toString for logging.
 */
package com.almenex.notice.model;

import java.io.Serializable;

public class NoticeLastRead implements Serializable {
    private String NoticeTypeCode;
    /**
     * Stored as a primitive long, so a bean built with the no-argument constructor reports 0 until
     * it is set.
     */
    private long LastMaxNoticeSerial;

    public NoticeLastRead() {

    }

    public NoticeLastRead(String noticeTypeCode, long lastMaxNoticeSerial) {
        this.NoticeTypeCode = noticeTypeCode;
        this.LastMaxNoticeSerial = lastMaxNoticeSerial;
    }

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

    @Override
    public String toString() {
        return "NoticeLastRead{" +
                "NoticeTypeCode='" + NoticeTypeCode + '\'' +
                ", LastMaxNoticeSerial=" + LastMaxNoticeSerial +
                '}';
    }
}
