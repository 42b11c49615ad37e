/*
 * Holds the data for one cleaner-award entry as plain fields, each with a getter and a setter.
 * Nothing is checked, computed or copied, so each getter returns exactly the object last passed to
 * its setter, or null if none was set.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 清扫员评选 */
public class CleanerAward implements Serializable {

    private String DefaultTitleText;
    /**
     * Keyed by Integer and stored by reference, so any change a caller makes through getToImprove
     * also changes this instance.
     */
    private Map<Integer, String> ToImprove;
    private String HeadImg;
    private String Name;
    private String MemberTitle;
    /**
     * The list keeps whatever order it arrived in, and an empty list and null are both stored as
     * given.
     */
    private List<String> AwardPoints;
    private String SpecialText;

    public String getDefaultTitleText() {
        return DefaultTitleText;
    }

    public void setDefaultTitleText(String defaultTitleText) {
        DefaultTitleText = defaultTitleText;
    }

    public Map<Integer, String> getToImprove() {
        return ToImprove;
    }

    public void setToImprove(Map<Integer, String> toImprove) {
        ToImprove = toImprove;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMemberTitle() {
        return MemberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        MemberTitle = memberTitle;
    }

    public List<String> getAwardPoints() {
        return AwardPoints;
    }

    public void setAwardPoints(List<String> awardPoints) {
        AwardPoints = awardPoints;
    }

    public String getSpecialText() {
        return SpecialText;
    }

    public void setSpecialText(String specialText) {
        SpecialText = specialText;
    }
}
