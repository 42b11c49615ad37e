/*
 * Carries the content of the booking-complete page as public fields. It holds three ServiceItem
 * entries and a CustomService block, paired entry and picture strings for fast check-in and life
 * sharing, and invite-member text, link, image and title. It also holds share title, text, link
 * and icon for an activity, plus a flag, image and link for its popup. Object fields stay null and
 * the flag stays false unless they are filled.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import com.almenex.customview.model.CustomService;

import java.io.Serializable;

public class BookingCompleteInfo implements Serializable {

    public ServiceItem SelfCheckIn;
    public ServiceItem ShuXiangHT;
    public ServiceItem AlmeNexMarket;
    public CustomService CustomServices;
    /**
     * The entry and its picture come as separate strings; the LifeShare pair below works the same
     * way.
     */
    public String FastCheckInEntry;
    public String FastCheckInPic;
    public String LifeShareEntry;
    public String LifeSharePic;
    public String InviteMemberContent;
    public String InviteMemberUrl;
    public String InviteMemberImg;
    public String InviteMemberTitle;

    /**
     * 分享活动的分享标题
     */
    public String ActivityLayerShareTitle;
    /**
     * 分享活动的分享内容
     */
    public String ActivityLayerShareMsg;
    /**
     * 分享活动分享的链接
     */
    public String ActivityLayerShareLink;
    /**
     * 分享活动分享的图标
     */
    public String ActivityLayerShareImg;

    /**
     * 是否显示活动弹窗
     */
    public boolean IsShowActivityLayer;
    /**
     * 活动弹窗图片链接
     */
    public String ActivityLayerImgLink;
    /**
     * 活动弹窗跳转链接
     */
    public String ActivityLayerLink;
}
