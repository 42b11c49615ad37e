/*
 * A serializable value holding a found place's name, its LatLonPoint position and an optional
 * description, filled through its constructors or setters.
 */
package com.almenex.hotel.map.mode;

import com.amap.api.services.core.LatLonPoint;
import java.io.Serializable;

/**
 * A place found by the map address search: its name, where it lies and a description (city and address).
 */
public class GaodeSearchAddress implements Serializable {
    private String name;
    /**
     * Held as an AMap services LatLonPoint; null until set by a constructor or setter.
     */
    private LatLonPoint latLng;
    private String des;

    public GaodeSearchAddress() {
    }

    /**
     * Leaves des null; the three-argument constructor sets it as well.
     */
    public GaodeSearchAddress(String name, LatLonPoint latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public GaodeSearchAddress(String name, LatLonPoint latLng, String des) {
        this.name = name;
        this.latLng = latLng;
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLonPoint getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLonPoint latLng) {
        this.latLng = latLng;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
