/*
 * Describes one searchable entry: a display name, a search code, and latitude and longitude kept
 * as strings.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

public class SearchItemCommonItem implements Serializable {

    private String DisplayName;
    private String SearchCode;
    private String Latitude;
    private String Longitude;

    /**
     * Leaves all four fields null.
     */
    public SearchItemCommonItem() {

    }

    /**
     * Sets only the display name; the search code and coordinates stay null until their setters
     * run.
     */
    public SearchItemCommonItem(String name) {
        DisplayName = name;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getSearchCode() {
        return SearchCode;
    }

    public void setSearchCode(String searchCode) {
        SearchCode = searchCode;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
