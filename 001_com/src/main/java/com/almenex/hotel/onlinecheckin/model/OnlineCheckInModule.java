/*
 * Holds the display state of one check-in module as a serializable data holder. It covers whether
 * the module is shown and finished, its title and a numeric support type. It also holds right-side
 * tags and text, a list of people, a button with its text and target link, and detail text, a
 * detail link and a background image. Every getter returns the stored field and every setter
 * overwrites it with no checks, so nulls pass straight through. Lists are kept by reference, so
 * changes a caller makes to a returned list show up in this object.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so at write time the Tags and Peoples lists and each OnlineCheckinTag inside them
 * must also be serializable.
 */
public class OnlineCheckInModule implements Serializable {

    /** 模块是否展示 */
    private boolean IsSupport;
    /** 模块是否完成 */
    private boolean IsFinished;
    /** 模块标题 */
    private String Title;
    /*** List/Panel/Button */
    private int SupportType;
    /** 右侧标签列表*/
    private List<OnlineCheckinTag> Tags;
    /** 右侧标签文本*/
    private String SubText;
    /** 人员列表*/
    private List<String> Peoples;
    /** 点击链接*/
    private String ButtonRedirectUrl;
    /** 点击按钮文本*/
    private String ButtonText;
    /** 详情 文本*/
    public  String MoreDetailText;
    /** 背景图 */
    public String BackgroundImg;
    /** 详情链接*/
    public String MoreDetailUrl;

    /**
     * The boolean accessors drop the Is prefix of the field: isSupport reads IsSupport and
     * setSupport writes it, and likewise for isFinished.
     */
    public boolean isSupport() {
        return IsSupport;
    }

    public void setSupport(boolean support) {
        IsSupport = support;
    }

    public boolean isFinished() {
        return IsFinished;
    }

    public void setFinished(boolean finished) {
        IsFinished = finished;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<OnlineCheckinTag> getTags() {
        return Tags;
    }

    public void setTags(List<OnlineCheckinTag> tags) {
        Tags = tags;
    }

    public String getSubText() {
        return SubText;
    }

    public void setSubText(String subText) {
        SubText = subText;
    }

    /**
     * Returns the held list instance itself, not a copy, and null until setPeoples is called.
     */
    public List<String> getPeoples() {
        return Peoples;
    }

    public void setPeoples(List<String> peoples) {
        Peoples = peoples;
    }

    public String getButtonRedirectUrl() {
        return ButtonRedirectUrl;
    }

    public void setButtonRedirectUrl(String buttonRedirectUrl) {
        ButtonRedirectUrl = buttonRedirectUrl;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    /**
     * Returns the raw int; which number means List, Panel or Button is not defined here but by
     * whatever code reads it.
     */
    public int getSupportType() {
        return SupportType;
    }

    public void setSupportType(int supportType) {
        SupportType = supportType;
    }

    /**
     * MoreDetailText, BackgroundImg and MoreDetailUrl are public fields, so they can also be read
     * or written directly, bypassing these accessors.
     */
    public String getMoreDetailText() {
        return MoreDetailText;
    }

    public void setMoreDetailText(String moreDetailText) {
        MoreDetailText = moreDetailText;
    }

    public String getBackgroundImg() {
        return BackgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.BackgroundImg = backgroundImg;
    }

    public String getMoreDetailUrl() {
        return MoreDetailUrl;
    }

    public void setMoreDetailUrl(String moreDetailUrl) {
        MoreDetailUrl = moreDetailUrl;
    }
}
