/*
 * Holds one filter entry as a plain bean. Which fields are filled depends on the constructor used
 * and on later setters, and the rest keep their Java defaults: null, 0 or false. The four
 * constructors cover a bare title, a title with code and chosen flag, a brand with its two
 * pictures, and a place with code and coordinates.
 */
package com.almenex.hotel.filter.model;

import java.io.Serializable;

/**
 * An entry of the hotel filter lists: its title, the search code it sends, its place (latitude, longitude), a
 * brand's pictures (chosen and plain), the price range of the price item, the area or brand it stands for, and
 * whether it is chosen.
 */
public class ListCommonItemData implements Serializable {
    private String titleNameStr;
    private String searchCode;
    /**
     * False unless it is given to the constructor or set later.
     */
    private boolean selected;
    /**
     * The coordinates are kept as text and are not parsed here.
     */
    private String latitude;
    private String longitude;
    private String brandSelectedImgUrl;
    private String brandNormalImgUrl;
    /**
     * Both price bounds stay 0 until set, and nothing here keeps the minimum below the maximum.
     */
    private int minPrice;
    private int maxPrice;
    private String areaCode;
    private String areaType;
    private String brandCode;

    /**
     * Leaves every field at its default, for code that fills the entry with setters.
     */
    public ListCommonItemData() {
    }

    public ListCommonItemData(String titleNameStr) {
        this.titleNameStr = titleNameStr;
    }

    /**
     * An entry with a code and a chosen flag; pictures, place, prices and the area or brand codes
     * stay unset.
     */
    public ListCommonItemData(String titleNameStr, String searchCode, boolean selected) {
        this.titleNameStr = titleNameStr;
        this.searchCode = searchCode;
        this.selected = selected;
    }

    /**
     * A brand entry with two picture links but no search code or brand code; those must be set
     * separately when needed.
     */
    public ListCommonItemData(String titleNameStr, String brandSelectedImgUrl, String brandNormalImgUrl) {
        this.titleNameStr = titleNameStr;
        this.brandSelectedImgUrl = brandSelectedImgUrl;
        this.brandNormalImgUrl = brandNormalImgUrl;
    }

    /**
     * A place entry, which starts out not chosen.
     */
    public ListCommonItemData(String titleNameStr, String searchCode, String latitude, String longitude) {
        this.titleNameStr = titleNameStr;
        this.searchCode = searchCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitleNameStr() {
        return titleNameStr;
    }

    public void setTitleNameStr(String titleNameStr) {
        this.titleNameStr = titleNameStr;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBrandSelectedImgUrl() {
        return brandSelectedImgUrl;
    }

    public void setBrandSelectedImgUrl(String brandSelectedImgUrl) {
        this.brandSelectedImgUrl = brandSelectedImgUrl;
    }

    public String getBrandNormalImgUrl() {
        return brandNormalImgUrl;
    }

    public void setBrandNormalImgUrl(String brandNormalImgUrl) {
        this.brandNormalImgUrl = brandNormalImgUrl;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }
}
