/*
 * Serializable data for one notice: an id, a rank, a total number of times it may be shown, and
 * the texts for the banner (icon, title, text, button label) and for its popup (alert title and
 * text). It has only accessors. The string fields stay null until set, and the two int fields
 * start at 0.
 */
package com.almenex.hotel.hotellistv2.model;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so changing the fields alters the default
 * value and can break reading copies serialized earlier.
 */
public class HotelListNoticeItem implements Serializable {
    //单个条目标识
    private String DetailId;
    //key标识
    private int Rank;
    /***
     * 一共显示次数
     */
    private int Times;
    /**
     * 图标ICON
     */
    private String Icon;
    /***
     * 标题
     */
    private String Title;
    /***
     * 文案
     */
    private String Text;
    /***
     * 跳转按钮文案
     */
    private String ButtonText;
    /***
     * 弹窗标题
     */
    private String AlertTitle;
    /***
     * 弹窗文案
     */
    private String AlertText;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    public String getAlertTitle() {
        return AlertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        AlertTitle = alertTitle;
    }

    public String getAlertText() {
        return AlertText;
    }

    public void setAlertText(String alertText) {
        AlertText = alertText;
    }

    public String getDetailId() {
        return DetailId;
    }

    public void setDetailId(String detailId) {
        DetailId = detailId;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    /**
     * An unset count also reads as 0, so a caller cannot tell an explicit 0 from a missing value.
     */
    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        Times = times;
    }
}
