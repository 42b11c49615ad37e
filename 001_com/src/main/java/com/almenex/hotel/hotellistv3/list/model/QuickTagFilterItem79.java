/*
 * Serializable quick filter tag with three constructors: an empty one, one carrying a
 * TagFilterConfig and one carrying a search key and value. Otherwise it has only plain accessors.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * A quick filter tag over the hotel list. type tells its kind (50 the collapsed discount activities with their
 * picture config, 51 one activity, 52 a coupon, 53 安心住); displayName is shown, searchKey/searchValue are sent.
 */
public class QuickTagFilterItem79 implements Serializable {
    private int type;
    private String displayName;
    private String searchKey;
    private String searchValue;
    /**
     * selected and expand start false and only change through their setters.
     */
    private boolean selected;
    private boolean expand;
    /**
     * Only set through its setter; no constructor takes it.
     */
    private String tagId;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public TagFilterConfig tagConfig;

    public QuickTagFilterItem79() {
    }

    /**
     * Leaves searchKey, searchValue and tagId null; only type, name and config are set.
     */
    public QuickTagFilterItem79(int type, String displayName, TagFilterConfig tagConfig) {
        this.type = type;
        this.displayName = displayName;
        this.tagConfig = tagConfig;
    }

    /**
     * Takes the value before the key, the reverse of the field order; for example (51, name, v, k)
     * stores searchValue v and searchKey k.
     */
    public QuickTagFilterItem79(int type, String displayName, String searchValue, String searchKey) {
        this.type = type;
        this.displayName = displayName;
        this.searchValue = searchValue;
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
