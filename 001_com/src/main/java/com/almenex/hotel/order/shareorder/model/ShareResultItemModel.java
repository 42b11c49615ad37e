/*
 * One shared guest's entry in OrderShareResultListModel.ShareResults. A list of these is passed to
 * ShareResultAdapter.setData, and the size of that list is what FMShareOrderResultList subtracts
 * from MaxShareCount. Each entry holds the guest's name and mobile number, a status text, a card
 * level text and icon, and a title, text, image and URL for sharing. There are only plain getters
 * and setters, which return null for any field never set.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;

/**
 * 具体某一个入住人的信息
 */

public class ShareResultItemModel implements Serializable {
    private String MemberName;      //--入住人姓名     请勿修改序列化后的字段
    private String MemberMobile;    //--入住人手机号   请勿修改序列化后的字段
    /**
     * The status is a free-form String, so the shown code does no status checks on it.
     */
    private String ShareStatus;     //--入住人状态     请勿修改序列化后的字段
    private String CardInfoText;    //--入住人等级     请勿修改序列化后的字段
    /**
     * The icon is stored as a String, not as a loaded image, and ShareImage is stored the same
     * way.
     */
    private String CardInfoIcon;    //--入住人等级图标  请勿修改序列化后的字段
    private String ShareTitle;      //--共享标题       请勿修改序列化后的字段
    private String ShareText;       //--共享文本       请勿修改序列化后的字段
    private String ShareImage;      //--共享图片       请勿修改序列化后的字段
    /**
     * Kept alongside ShareTitle, ShareText and ShareImage, and each of them is returned without
     * any change.
     */
    private String ShareUrl;        //--共享分享页面    请勿修改序列化后的字段

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberMobile() {
        return MemberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        MemberMobile = memberMobile;
    }

    public String getShareStatus() {
        return ShareStatus;
    }

    public void setShareStatus(String shareStatus) {
        ShareStatus = shareStatus;
    }

    public String getCardInfoText() {
        return CardInfoText;
    }

    public void setCardInfoText(String cardInfoText) {
        CardInfoText = cardInfoText;
    }

    public String getCardInfoIcon() {
        return CardInfoIcon;
    }

    public void setCardInfoIcon(String cardInfoIcon) {
        CardInfoIcon = cardInfoIcon;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareText() {
        return ShareText;
    }

    public void setShareText(String shareText) {
        ShareText = shareText;
    }

    public String getShareImage() {
        return ShareImage;
    }

    public void setShareImage(String shareImage) {
        ShareImage = shareImage;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
