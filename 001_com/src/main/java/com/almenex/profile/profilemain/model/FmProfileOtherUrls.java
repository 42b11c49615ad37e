/*
 * Serializable bundle of four address strings for the profile page: a head-image upload address,
 * two order-list URLs and a recommend-friend URL. Each is a plain field with a getter and setter.
 * It is null until set, and nothing here checks its format.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class FmProfileOtherUrls implements Serializable {
    private String headImgUploadAddr;
    private String hmallOrderUrl;
    private String otherOrderUrl;
    private String recommendFriendUrl;

    public String getHeadImgUploadAddr() {
        return headImgUploadAddr;
    }

    public void setHeadImgUploadAddr(String headImgUploadAddr) {
        this.headImgUploadAddr = headImgUploadAddr;
    }

    public String getHmallOrderUrl() {
        return hmallOrderUrl;
    }

    public void setHmallOrderUrl(String hmallOrderUrl) {
        this.hmallOrderUrl = hmallOrderUrl;
    }

    public String getOtherOrderUrl() {
        return otherOrderUrl;
    }

    public void setOtherOrderUrl(String otherOrderUrl) {
        this.otherOrderUrl = otherOrderUrl;
    }

    public String getRecommendFriendUrl() {
        return recommendFriendUrl;
    }

    public void setRecommendFriendUrl(String recommendFriendUrl) {
        this.recommendFriendUrl = recommendFriendUrl;
    }
}
