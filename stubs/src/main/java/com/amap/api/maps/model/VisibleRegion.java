/*
 * Stand-in for the AMap 3D map SDK's VisibleRegion: the box of the map that the view shows.
 */
package com.amap.api.maps.model;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng southwest, LatLng northeast) {
        this.latLngBounds = new LatLngBounds(southwest, northeast);
    }
}
