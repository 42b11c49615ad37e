/*
 * Plain holder for one common-tools entry. Nothing here acts on itemType, so the code reading the
 * entry decides what each type does. Being Serializable with only String and float fields, it can
 * be put into a Bundle whole.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * One entry of the profile page's common tools: its type (what a tap does: "setting",
 * "selectLanguage", "commonInfo", "bankCard", "privacyPattern" ...), its text and second line, its
 * icon-font code and size, and the link it may open.
 */
public class CommonToolsItemData implements Serializable {
    private String itemType;
    private String itemText;
    private String itemSubText;
    private String itemIcon;
    /**
     * The icon-font glyph's size, 0 when never set.
     */
    private float itemIconSize;
    private String linkUrl;

    public CommonToolsItemData() {
    }

    /**
     * Leaves itemSubText and linkUrl null; the empty constructor also leaves itemIconSize at 0.
     */
    public CommonToolsItemData(String itemType, String itemText, String itemIcon, float itemIconSize) {
        this.itemType = itemType;
        this.itemText = itemText;
        this.itemIcon = itemIcon;
        this.itemIconSize = itemIconSize;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemSubText() {
        return itemSubText;
    }

    public void setItemSubText(String itemSubText) {
        this.itemSubText = itemSubText;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public float getItemIconSize() {
        return itemIconSize;
    }

    public void setItemIconSize(float itemIconSize) {
        this.itemIconSize = itemIconSize;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
