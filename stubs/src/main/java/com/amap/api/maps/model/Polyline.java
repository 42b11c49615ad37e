/*
 * Stand-in for the AMap 3D map SDK's Polyline: the points of a line kept by the map until it is
 * removed.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;

    public Polyline(Collection<Polyline> map, List<LatLng> points) {
        this.map = map;
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
