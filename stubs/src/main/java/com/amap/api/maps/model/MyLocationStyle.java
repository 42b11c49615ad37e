/*
 * Stand-in for the AMap 3D map SDK's MyLocationStyle: how the user's own place is drawn. Nothing
 * is drawn here, so the style is taken and not used.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
