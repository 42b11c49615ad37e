/*
 * Holds one notice in the hotel list: main text, subtext, icon, image, an integer type, a detail
 * ID string, a times count, an alert to pop up and a redirect URL. The trailing countdown,
 * highlight content, highlight colour and search dictionary fields are public and have no
 * accessors, so callers read and write them directly. Nothing here validates or links the fields.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

public class NoticeItem implements Serializable {
    private String noticeText;
    private String noticeIcon;
    private String noticeSubText;
    /**
     * A plain int with no range check here; its values mean something only to the code that reads
     * it.
     */
    private int noticeType;
    private String detailId;        //酒店详情Id
    private int times;
    private HotelListAlertInfo alertInfo;        //弹窗
    private String directUrl;

    public HotelListAlertInfo getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(HotelListAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getNoticeIcon() {
        return noticeIcon;
    }

    public void setNoticeIcon(String noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    public String getNoticeSubText() {
        return noticeSubText;
    }

    public void setNoticeSubText(String noticeSubText) {
        this.noticeSubText = noticeSubText;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }


    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int countDown;
    public String highLightContent;
    public String highLightColour;
    public HotelListSearchDict searchDict;
}
