/*
 * Bundles a SearchItemResult with a city code and an int source type; the constructor sets all
 * three and setters can change each one. As a Serializable type, it can be written out only if the
 * held SearchItemResult is serializable too or is null.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

public class APPSearchItemResult implements Serializable {
    private SearchItemResult searchItemResult;
    private String cityCode;
    private int sourcyType;

    /**
     * The sorceType argument fills the sourcyType field.
     */
    public APPSearchItemResult(SearchItemResult searchItemResult, String cityCode, int sorceType) {
        this.searchItemResult = searchItemResult;
        this.cityCode = cityCode;
        this.sourcyType = sorceType;
    }

    public SearchItemResult getSearchItemResult() {
        return searchItemResult;
    }

    public void setSearchItemResult(SearchItemResult searchItemResult) {
        this.searchItemResult = searchItemResult;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getSourcyType() {
        return sourcyType;
    }

    public void setSourcyType(int sourcyType) {
        this.sourcyType = sourcyType;
    }
}
