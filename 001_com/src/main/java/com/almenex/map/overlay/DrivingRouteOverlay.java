/*
 * Supplies RouteOverlay with the lines of a driving path, one per drive step, and keeps the
 * through points and the two display flags its callers set.
 */
package com.almenex.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route on the map (see RouteOverlay); the through points, when given, join the route.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath path;
    private final List<LatLonPoint> throughPoints;
    private boolean nodeIconVisible = true;
    private boolean throughPointVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        this.path = path;
        this.throughPoints = throughPoints;
    }

    /** Whether the step nodes get icons (the map stand-in draws none). */
    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setThroughPointVisible(boolean visible) {
        throughPointVisible = visible;
    }

    /**
     * One list per drive step, in path order. A null path or step list yields an empty list, and
     * addToMap skips any step with fewer than two points.
     */
    @Override
    List<List<LatLonPoint>> stepPoints() {
        List<List<LatLonPoint>> steps = new ArrayList<>();
        if (path != null && path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                steps.add(step.getPolyline());
            }
        }
        return steps;
    }
}
