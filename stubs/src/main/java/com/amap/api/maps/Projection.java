/*
 * Stand-in for the AMap 3D map SDK's Projection: turns points of the map view into places and
 * back, with the Web Mercator tiling (256 px tiles) at the map's camera.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(zoom);
        double wx = x(target.longitude) + (point.x - width / 2.0) / size;
        double wy = y(target.latitude) + (point.y - height / 2.0) / size;
        double longitude = wx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, longitude);
    }

    /**
     * Package-private here, unlike AMap's public toScreenLocation, so code outside this package
     * can't call it.
     */
    Point toScreenLocation(LatLng latLng) {
        double size = worldSize(zoom);
        double px = (x(latLng.longitude) - x(target.longitude)) * size + width / 2.0;
        double py = (y(latLng.latitude) - y(target.latitude)) * size + height / 2.0;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0)));
    }
}
