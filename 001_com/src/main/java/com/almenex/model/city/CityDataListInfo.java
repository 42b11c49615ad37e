/*
 * A Serializable container of three city lists, each null until something assigns it.
 */
package com.almenex.model.city;

import java.io.Serializable;
import java.util.List;

/**
 * The city list of the city pickers: the cities in China, the cities abroad, and the districts of
 * the current city (searched with the cities).
 */
public class CityDataListInfo implements Serializable {
    private List<CityInfo> domestic;
    private List<CityInfo> oversea;
    private List<CityInfo> internalDistricts;

    public List<CityInfo> getDomestic() {
        return domestic;
    }

    public void setDomestic(List<CityInfo> domestic) {
        this.domestic = domestic;
    }

    public List<CityInfo> getOversea() {
        return oversea;
    }

    public void setOversea(List<CityInfo> oversea) {
        this.oversea = oversea;
    }

    /**
     * No setter is declared for this list, so unlike domestic and oversea it cannot be assigned
     * through this class's methods.
     */
    public List<CityInfo> getInternalDistricts() {
        return internalDistricts;
    }
}
