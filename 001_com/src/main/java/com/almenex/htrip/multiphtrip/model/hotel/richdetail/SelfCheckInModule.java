/*
 * Extends the base module with self check-in details: a recommendation icon style code, a list of
 * recommendation phrases and a check-in address, all through plain accessors.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;
import java.util.List;

// 自助入住
public class SelfCheckInModule extends BaseModule implements Serializable {
    private int AutoRecommendPattern;		//自助入住推荐图标样式
    private List<String> RecommendComments;	//自助入住推荐语
    public int getAutoRecommendPattern() {
        return AutoRecommendPattern;
    }

    public void setAutoRecommendPattern(int autoRecommendPattern) {
        AutoRecommendPattern = autoRecommendPattern;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this module; null until
     * set.
     */
    public List<String> getRecommendComments() {
        return RecommendComments;
    }

    public void setRecommendComments(List<String> recommendComments) {
        RecommendComments = recommendComments;
    }

    private String CheckInURL; // 点亮的自助入住跳转地址

    public String getCheckInURL() {
        return CheckInURL;
    }

    public void setCheckInURL(String checkInURL) {
        CheckInURL = checkInURL;
    }
}
