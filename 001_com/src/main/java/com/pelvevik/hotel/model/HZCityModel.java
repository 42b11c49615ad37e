/*
 * Serializable holder for the two city-history shapes, each list null until filled; only cityInfos
 * has a setter, while cities can only be read.
 */
package com.pelvevik.hotel.model;

import com.almenex.model.city.CityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The kept city history of the city pickers: {"cityInfos":[...]} as CityDataFilter.saveHistoryCity
 * stores it.
 */
public class HZCityModel implements Serializable {

    private List<CityInfo> cityInfos;

    public List<CityInfo> getCityInfos() {
        return cityInfos;
    }

    public void setCityInfos(List<CityInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }

    /** The history of the older city picker: {"cities":[...]} as CityControl.saveCity stores it. */
    private List<com.pelvevik.entity.City> cities;

    public List<com.pelvevik.entity.City> getCities() {
        return cities;
    }
}
