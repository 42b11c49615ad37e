/*
 * Bundles a FilterData, an int source type and a city name into one Serializable object. The
 * no-argument constructor leaves all three unset, to be filled through the setters.
 */
package com.almenex.hotel.hotellistv3.fliter.model;

import java.io.Serializable;

public class AppFilterDataConfig implements Serializable {

    /**
     * Serializing this object succeeds only if the FilterData and everything it holds are
     * serializable at runtime.
     */
    private FilterData filterData;
    private int sourceType;
    private String cityName;

    public AppFilterDataConfig() {
    }

    public AppFilterDataConfig(FilterData filterData, int sourceType, String cityName) {
        this.filterData = filterData;
        this.sourceType = sourceType;
        this.cityName = cityName;
    }

    public FilterData getFilterData() {
        return filterData;
    }

    public void setFilterData(FilterData filterData) {
        this.filterData = filterData;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
