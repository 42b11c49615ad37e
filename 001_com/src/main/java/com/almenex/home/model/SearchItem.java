/*
 * A plain serializable bean. Each field is only stored and returned through its own getter and
 * setter pair, with no checks or defaults, so any field reads null until it is set.
 */
package com.almenex.home.model;

import java.io.Serializable;

/**
 * One item of the common search (a hotel, brand, landmark, area ...): the text shown, the key and
 * value the hotel list is searched with, its category and the colour of its name.
 */
public class SearchItem implements Serializable {
    /**
     * The fields keep their capitalised names while the accessors use the usual bean casing. Each
     * setter assigns its lower-case parameter unchanged.
     */
    private String DisplayName;
    private String SearchKey;
    private String SearchValue;
    private String CategoryName;
    private String NameColor;

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        this.DisplayName = displayName;
    }

    public String getSearchKey() {
        return SearchKey;
    }

    public void setSearchKey(String searchKey) {
        this.SearchKey = searchKey;
    }

    public String getSearchValue() {
        return SearchValue;
    }

    public void setSearchValue(String searchValue) {
        this.SearchValue = searchValue;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getNameColor() {
        return NameColor;
    }

    public void setNameColor(String nameColor) {
        this.NameColor = nameColor;
    }
}
