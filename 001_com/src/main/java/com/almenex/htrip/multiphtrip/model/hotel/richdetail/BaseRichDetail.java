/*
 * Serializable list entry holding a title, an item type and an icon given either as a resource id
 * or as a URL, plus tag text and a public link field. The tag and link are set only after
 * construction, and every other field is read and written through plain accessors.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

public class BaseRichDetail implements Serializable{
    public String gotoUrl;
    private String tagTv;

    private String title;
    private int iconResId;
    private int itemType;
    private String iconUrl;

    /**
     * Resource-icon form: iconUrl stays null.
     */
    public BaseRichDetail(String title,int iconResId,int itemType){
        this.title = title;
        this.iconResId = iconResId;
        this.itemType = itemType;
    }

    /**
     * URL-icon form: iconResId stays 0.
     */
    public BaseRichDetail(String title,int itemType,String iconUrl){
        this.title = title;
        this.itemType = itemType;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTagTv() {
        return tagTv;
    }

    public void setTagTv(String tagTv) {
        this.tagTv = tagTv;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
