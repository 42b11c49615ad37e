/*
 * Holds one key, value and name triple with no behaviour. HotelListPresenter collects a list of
 * these and passes it to JsonUtil.toJson as the "searchDicts" request parameter.
 */
package com.almenex.hotel.hotellistv3.fliter.model;

import java.io.Serializable;

/**
 * One search condition of a hotel list request ("searchDicts": key, value and the name shown for it).
 */
public class FilterRequestModel implements Serializable {
    private String key;
    private String value;
    private String name;

    public FilterRequestModel() {
    }

    /**
     * HotelListPresenter builds entries from its search filter map with this constructor and gives
     * each an empty name.
     */
    public FilterRequestModel(String key, String value, String name) {
        this.key = key;
        this.value = value;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
