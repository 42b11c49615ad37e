/*
 * Exposes three of MapAppHelper's constructor forms under this name, plus start(), which calls
 * navigate(). Only the nine-argument form sets a route mode and a tracking page number; the others
 * keep driving mode and send no tracking event.
 */
package com.pelvevik.Common;

import android.app.Activity;

/** The web pages' and the surroundings screen's form of {@link MapAppHelper}: start() = navigate(). */
public class MapNavigator extends MapAppHelper {

    /** @param start "lat,lng" or null; @param destGeo "lat|lng" */
    public MapNavigator(Activity activity, String start, String destGeo, String destName) {
        super(activity, start, destGeo, destName);
    }

    public MapNavigator(Activity activity, String destGeo, String destName) {
        super(activity, null, destGeo, destName);
    }

    public MapNavigator(Activity activity, String startName, String slat, String slon, String destName,
                        String dlat, String dlon, String type, String pageNum) {
        super(activity, startName, slat, slon, destName, dlat, dlon, type, pageNum);
    }

    public void start() {
        navigate();
    }
}
