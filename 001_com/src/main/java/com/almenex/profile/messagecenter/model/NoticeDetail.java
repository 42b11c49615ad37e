package com.almenex.profile.messagecenter.model;

import java.io.Serializable;

/**
 * 服务器返回的消息通知详情
 */
public class NoticeDetail implements Serializable {
    private long NoticeId;
    private long NoticeSerial;//消息序号
    private String NoticeTypeCode;//消息类型代码
    private String NoticeSubTypeCode; //消息子类型代码
    private String SendTime;  //发送时间
    private String Title;  //标题
    private String Content; //内容
    private String RichContent; //富文本内容
    private String ImgUrl; //图片链接地址
    private String LinkUrl; //内容详情链接
    private boolean isRead; //是否已读

    public long getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(long noticeId) {
        NoticeId = noticeId;
    }

    public long getNoticeSerial() {
        return NoticeSerial;
    }

    public void setNoticeSerial(long noticeSerial) {
        NoticeSerial = noticeSerial;
    }

    public String getNoticeTypeCode() {
        return NoticeTypeCode;
    }

    public void setNoticeTypeCode(String noticeTypeCode) {
        NoticeTypeCode = noticeTypeCode;
    }

    public String getNoticeSubTypeCode() {
        return NoticeSubTypeCode;
    }

    public void setNoticeSubTypeCode(String noticeSubTypeCode) {
        NoticeSubTypeCode = noticeSubTypeCode;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRichContent() {
        return RichContent;
    }

    public void setRichContent(String richContent) {
        RichContent = richContent;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public String toString() {
        return "NoticeDetail{" +
            "NoticeId=" + NoticeId +
            ", NoticeSerial=" + NoticeSerial +
            ", NoticeTypeCode='" + NoticeTypeCode + '\'' +
            ", NoticeSubTypeCode='" + NoticeSubTypeCode + '\'' +
            ", SendTime='" + SendTime + '\'' +
            ", Title='" + Title + '\'' +
            ", Content='" + Content + '\'' +
            ", RichContent='" + RichContent + '\'' +
            ", ImgUrl='" + ImgUrl + '\'' +
            ", LinkUrl='" + LinkUrl + '\'' +
            ", isRead=" + isRead +
            '}';
    }
}
