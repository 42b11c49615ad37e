/*
 * Holds a self-service check-in card as a serializable record. It has a show flag, a title and a
 * subtitle each with a colour string, and a tag image. It also holds a list of description lines,
 * a list of check-in names, a link with its label and label colour, a background image and an int
 * check-in state. Unlike the other models here, its fields use lower camel case, and each accessor
 * maps straight onto the field of the same name.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;
import java.util.List;

public class SelfHelpCheckInResp implements Serializable {

    private boolean show;
    private String title;
    private String titleColour;
    private String tagImg;
    private String subTitle;
    private String subTitleColour;
    private List<String> detailedDescription;
    private List<String> namesOfCheckIn;
    private String url;
    private String urlCopywriting;
    private String urlCopywritingColour;
    private String backgroundMap;
    private int isChechIn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColour() {
        return titleColour;
    }

    public void setTitleColour(String titleColour) {
        this.titleColour = titleColour;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleColour() {
        return subTitleColour;
    }

    public void setSubTitleColour(String subTitleColour) {
        this.subTitleColour = subTitleColour;
    }

    /**
     * Both list getters return the stored list instances unchanged, so callers share them with
     * this object; each is null until its setter runs.
     */
    public List<String> getDetailedDescription() {
        return detailedDescription;
    }

    public void setDetailedDescription(List<String> detailedDescription) {
        this.detailedDescription = detailedDescription;
    }

    public List<String> getNamesOfCheckIn() {
        return namesOfCheckIn;
    }

    public void setNamesOfCheckIn(List<String> namesOfCheckIn) {
        this.namesOfCheckIn = namesOfCheckIn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlCopywriting() {
        return urlCopywriting;
    }

    public void setUrlCopywriting(String urlCopywriting) {
        this.urlCopywriting = urlCopywriting;
    }

    public String getUrlCopywritingColour() {
        return urlCopywritingColour;
    }

    public void setUrlCopywritingColour(String urlCopywritingColour) {
        this.urlCopywritingColour = urlCopywritingColour;
    }

    public String getBackgroundMap() {
        return backgroundMap;
    }

    public void setBackgroundMap(String backgroundMap) {
        this.backgroundMap = backgroundMap;
    }

    /**
     * show starts as false, so isShow returns false for a response where setShow was never called.
     */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * isChechIn is an int, not a boolean, so it can carry more than two states; nothing here
     * interprets its values, and it starts at 0.
     */
    public int getIsChechIn() {
        return isChechIn;
    }

    public void setIsChechIn(int isChechIn) {
        this.isChechIn = isChechIn;
    }
}
