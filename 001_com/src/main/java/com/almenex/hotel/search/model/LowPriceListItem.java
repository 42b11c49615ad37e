/*
 * Serializable low-price row. The popup adapter loads Icon as an image source and shows Title and
 * Text as the row's title and subtitle.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;

/**
 * 一张搜索列表页低价列表数据项
 */
public class LowPriceListItem implements Serializable {

    private String Icon;// 小的icon
    private String Title;// 标题描述
    private String Text;// 文本描述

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
}
