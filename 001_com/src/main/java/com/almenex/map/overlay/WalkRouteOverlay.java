/*
 * Supplies RouteOverlay with the lines of a walking path, one per walk step.
 */
package com.almenex.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A walking route on the map (see RouteOverlay).
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    /**
     * A null path or step list gives an empty list, so nothing is drawn.
     */
    @Override
    List<List<LatLonPoint>> stepPoints() {
        List<List<LatLonPoint>> steps = new ArrayList<>();
        if (path != null && path.getSteps() != null) {
            for (WalkStep step : path.getSteps()) {
                steps.add(step.getPolyline());
            }
        }
        return steps;
    }
}
