/*
 * Holds a named place with its longitude and latitude stored as strings, with no parsing or range
 * check.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

public class MultipleGeoItem implements Serializable {
    // 名称
    private String Name;
    // 经度
    private String Longitude;
    // 纬度
    private String Latitude;

    /**
     * Arguments run name, then longitude, then latitude; swapping the last two puts each
     * coordinate in the wrong field without any error.
     */
    public MultipleGeoItem(String name, String longitude, String latitude) {
        Name = name;
        Longitude = longitude;
        Latitude = latitude;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
}
