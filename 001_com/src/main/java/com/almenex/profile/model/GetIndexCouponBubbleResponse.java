package com.almenex.profile.model;

import java.io.Serializable;

/**
 * 获取泡泡内容
 */
public class GetIndexCouponBubbleResponse implements Serializable{
    private String bubbleText;               //泡泡文字
    private String memberCenterText;         //会员中心文字
    private String bubbleBackground;         //泡泡背景色
    private String bubbleTextColor;          //泡泡文字色
    private String bubbleImageUrl;           //泡泡图Url

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public String getMemberCenterText() {
        return memberCenterText;
    }

    public void setMemberCenterText(String memberCenterText) {
        this.memberCenterText = memberCenterText;
    }

    public String getBubbleBackground() {
        return bubbleBackground;
    }

    public void setBubbleBackground(String bubbleBackground) {
        this.bubbleBackground = bubbleBackground;
    }

    public String getBubbleTextColor() {
        return bubbleTextColor;
    }

    public void setBubbleTextColor(String bubbleTextColor) {
        this.bubbleTextColor = bubbleTextColor;
    }

    public String getBubbleImageUrl() {
        return bubbleImageUrl;
    }

    public void setBubbleImageUrl(String bubbleImageUrl) {
        this.bubbleImageUrl = bubbleImageUrl;
    }
}
