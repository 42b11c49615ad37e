/*
 * Holds the filter choices as four FilterItemData lists, a minimum and a maximum price item, and a
 * map named mutualExclusion from a string key to a list of strings. It is a plain Serializable
 * holder. Getters return the stored references and setters replace them, with no copying or
 * checks.
 */
package com.almenex.hotel.hotellistv3.fliter.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class FilterData implements Serializable {

    /**
     * These fields are declared as List, so Java serialization works only when the list
     * implementations and the FilterItemData objects placed here are themselves Serializable.
     */
    private List<FilterItemData> sortFilter;
    private List<FilterItemData> styleFilter;
    private List<FilterItemData> otherFilter;
    private List<FilterItemData> areaFilter;
    private FilterItemData minPrice;
    private FilterItemData maxPrice;
    /**
     * Declared as HashMap, which is Serializable. Any field left unset stays null, so callers must
     * check each getter's result.
     */
    private HashMap<String, List<String>> mutualExclusion;

    public HashMap<String, List<String>> getMutualExclusion() {
        return mutualExclusion;
    }

    public void setMutualExclusion(HashMap<String, List<String>> mutualExclusion) {
        this.mutualExclusion = mutualExclusion;
    }

    public List<FilterItemData> getSortFilter() {
        return sortFilter;
    }

    public void setSortFilter(List<FilterItemData> sortFilter) {
        this.sortFilter = sortFilter;
    }

    public List<FilterItemData> getStyleFilter() {
        return styleFilter;
    }

    public void setStyleFilter(List<FilterItemData> styleFilter) {
        this.styleFilter = styleFilter;
    }

    public List<FilterItemData> getAreaFilter() {
        return areaFilter;
    }

    public void setAreaFilter(List<FilterItemData> areaFilter) {
        this.areaFilter = areaFilter;
    }

    public List<FilterItemData> getOtherFilter() {
        return otherFilter;
    }

    public void setOtherFilter(List<FilterItemData> otherFilter) {
        this.otherFilter = otherFilter;
    }

    public FilterItemData getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(FilterItemData maxPrice) {
        this.maxPrice = maxPrice;
    }

    public FilterItemData getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(FilterItemData minPrice) {
        this.minPrice = minPrice;
    }

}
