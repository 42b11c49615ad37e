/*
 * Holds one filter entry with no logic of its own, only fields reached through getters and
 * setters. Because the children are entries of the same type, the entries can form a tree of any
 * depth.
 */
package com.almenex.hotel.hotellistv3.fliter.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the hotel list filters (sort, style, area, other, price): the name shown, the search key
 * and value it sends, its children (the next level) and its selection state.
 */
public class FilterItemData implements Serializable {
    private String displayName;
    private String searchKey;
    private String searchValue;
    private String parentName;
    private String icon;
    private boolean selected;
    /**
     * Set only through setMultip; nothing in this class reads it or applies it to the children.
     */
    private boolean multip;    // 子项可多选
    private boolean selectAllType;    // "不限"项
    /**
     * Kept apart from children, and nothing here keeps the two in step, so hasChild can be true
     * while children is null or empty.
     */
    private boolean hasChild;
    private boolean newTags;    // 新标签（红点）
    /**
     * Null until setChildren is called, because no constructor creates a list; callers must check
     * it before they iterate.
     */
    private List<FilterItemData> children;

    public FilterItemData() {
    }

    /**
     * Only the key and value are filled. The name, icon and parent stay null, every flag stays
     * false and children stays null.
     */
    public FilterItemData(String searchKey, String searchValue) {
        this.searchKey = searchKey;
        this.searchValue = searchValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMultip() {
        return multip;
    }

    public void setMultip(boolean multip) {
        this.multip = multip;
    }

    public boolean isSelectAllType() {
        return selectAllType;
    }

    public void setSelectAllType(boolean selectAllType) {
        this.selectAllType = selectAllType;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isNewTags() {
        return newTags;
    }

    public void setNewTags(boolean newTags) {
        this.newTags = newTags;
    }

    public List<FilterItemData> getChildren() {
        return children;
    }

    public void setChildren(List<FilterItemData> children) {
        // Keeps the caller's list itself, so later changes to that list show through getChildren.
        this.children = children;
    }
}
