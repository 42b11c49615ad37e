/*
 * Holds the data for a check-in guide screen as a serializable record. It has a description text,
 * upper, lower and big titles, an H5 video URL and an ordered list of OnlineCheckinGuideItem
 * steps. Accessors store and return values as given, without copying or null checks.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckinGuideData implements Serializable {

    /**
     * 描述 文案
     */
    private String Content;
    /**
     * 上标题
     */
    private String UpperTitle;
    /**
     * 下标题
     */
    private String LowerTitle;
    /**
     * 视频URL
     */
    public String H5VideoUrl;
    /**
     * 大标题
     */
    private String BigTitle;
    /**
     * 步骤列表
     */
    private List<OnlineCheckinGuideItem> Contents;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUpperTitle() {
        return UpperTitle;
    }

    public void setUpperTitle(String upperTitle) {
        UpperTitle = upperTitle;
    }

    public String getLowerTitle() {
        return LowerTitle;
    }

    public void setLowerTitle(String lowerTitle) {
        LowerTitle = lowerTitle;
    }

    /**
     * H5VideoUrl is also a public field, so it can change without passing through this setter.
     */
    public String getH5VideoUrl() {
        return H5VideoUrl;
    }

    public void setH5VideoUrl(String h5VideoUrl) {
        H5VideoUrl = h5VideoUrl;
    }

    public String getBigTitle() {
        return BigTitle;
    }

    public void setBigTitle(String bigTitle) {
        BigTitle = bigTitle;
    }

    /**
     * Returns the step list itself, in the order it was given, and null until set.
     */
    public List<OnlineCheckinGuideItem> getContents() {
        return Contents;
    }

    public void setContents(List<OnlineCheckinGuideItem> contents) {
        Contents = contents;
    }
}
