/*
 * Supplies RouteOverlay with the lines of a public-transport path, in travel order.
 */
package com.almenex.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A public-transport route on the map (see RouteOverlay): the walks between stops and the bus
 * lines, step by step.
 */
public class BusRouteOverlay extends RouteOverlay {
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    /**
     * Within each bus step, the walking segments come before the bus lines, so the walk to a stop
     * is drawn before the ride; a step may have either, both or neither. A null path or step list
     * gives an empty list, and then addToMap draws nothing.
     */
    @Override
    List<List<LatLonPoint>> stepPoints() {
        List<List<LatLonPoint>> steps = new ArrayList<>();
        if (path == null || path.getSteps() == null) {
            return steps;
        }
        for (BusStep step : path.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walk : step.getWalk().getSteps()) {
                    steps.add(walk.getPolyline());
                }
            }
            if (step.getBusLines() != null) {
                for (RouteBusLineItem line : step.getBusLines()) {
                    steps.add(line.getPolyline());
                }
            }
        }
        return steps;
    }
}
