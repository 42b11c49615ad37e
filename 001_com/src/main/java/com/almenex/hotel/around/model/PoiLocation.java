/*
 * Serializable coordinate pair with a label, either built empty and set later or filled at once by
 * the three-value constructor.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;

/**
 * Where a place around the hotel lies (latitude, longitude) and the name of the point.
 */
public class PoiLocation implements Serializable {
    private double lat;
    private double lon;
    private String pointName;

    /**
     * An empty location has lat and lon 0.0 and a null pointName, which the class can't tell apart
     * from a real point at 0,0.
     */
    public PoiLocation() {
    }

    public PoiLocation(double lat, double lon, String pointName) {
        this.lat = lat;
        this.lon = lon;
        this.pointName = pointName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
