/*
 * Base of the route overlays: a subclass only supplies the points of each step, and this class
 * turns them into AMap polylines and remembers them. addToMap builds the lines, removeFromMap
 * takes each one off the map and forgets it, and getPolylines hands out a copy of the current
 * lines. Context, map, start and end are kept for subclasses.
 */
package com.almenex.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route (from a route search) as lines on a map: addToMap turns each step of the route into a
 * polyline from the start to the end point, removeFromMap takes them away again, getPolylines
 * hands them out (e.g. to fit the camera).
 */
abstract class RouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final LatLonPoint start;
    protected final LatLonPoint end;
    private final List<Polyline> polylines = new ArrayList<>();

    RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.start = start;
        this.end = end;
    }

    /** The points of each step of the route, in order. */
    abstract List<List<LatLonPoint>> stepPoints();

    /**
     * Converts a search-service point into a map point, passing latitude then longitude as LatLng
     * expects.
     */
    static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addToMap() {
        polylines.clear();
        for (List<LatLonPoint> step : stepPoints()) {
            List<LatLng> points = new ArrayList<>();
            if (step != null) {
                for (LatLonPoint point : step) {
                    points.add(toLatLng(point));
                }
            }
            // A null step or a step with a single point yields no line, since a polyline needs at
            // least two points.
            if (points.size() > 1) {
                polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points)));
            }
        }
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    public List<Polyline> getPolylines() {
        // Returns a copy, so callers cannot change which lines removeFromMap will remove.
        return new ArrayList<>(polylines);
    }
}
