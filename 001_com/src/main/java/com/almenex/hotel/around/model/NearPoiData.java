/*
 * Serializable wrapper around a HashMap from string keys to NearPoiItem lists, stored and returned
 * as given, with no copy and no null check.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NearPoiData implements Serializable {
    private HashMap<String, List<NearPoiItem>> hotelNearInfo;

    public HashMap<String, List<NearPoiItem>> getHotelNearInfo() {
        return hotelNearInfo;
    }

    public void setHotelNearInfo(HashMap<String, List<NearPoiItem>> hotelNearInfo) {
        this.hotelNearInfo = hotelNearInfo;
    }
}
