/*
 * Serializable low-price guarantee block for a search list page, holding a short text, a small
 * icon, a title image and a list of LowPriceListItem rows of the type the popup adapter shows.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一张搜索列表页低价保证数据
 */
public class LowPriceData implements Serializable {

    private String SmallText;// 文本描述
    /**
     * Stored and returned by reference and null when unset; the popup adapter's setDatas accepts
     * null as zero rows.
     */
    private List<LowPriceListItem> LowPriceList;// 列表item
    private String SmallIcon;// 小 logo
    private String TitleImage;

    public String getSmallText() {
        return SmallText;
    }

    public void setSmallText(String smallText) {
        SmallText = smallText;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        SmallIcon = smallIcon;
    }

    public String getTitleImage() {
        return TitleImage;
    }

    public void setTitleImage(String titleImage) {
        TitleImage = titleImage;
    }

    public List<LowPriceListItem> getLowPriceList() {
        return LowPriceList;
    }

    public void setLowPriceList(List<LowPriceListItem> lowPriceList) {
        LowPriceList = lowPriceList;
    }
}
