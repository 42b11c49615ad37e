/*
 * Serializable notice for a search page popup, made of an image, a jump URL, the content text, a
 * style string and a show flag, all reached through plain accessors.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;

/**
 * 搜索页弹窗提示信息
 */
public class SearchPageNotificationRes implements Serializable{
    private String img;
    private String jumpUrl;
    private String noticeContent;//弹框提示内容
    private String notificatonType;//弹框样式
    /**
     * Defaults to false, so a notice whose flag was never set reads as not to be shown.
     */
    private boolean show;//是否展示弹窗

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNotificatonType() {
        return notificatonType;
    }

    public void setNotificatonType(String notificatonType) {
        this.notificatonType = notificatonType;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
