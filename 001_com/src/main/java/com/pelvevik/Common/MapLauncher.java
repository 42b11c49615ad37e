/*
 * Adds launch() on top of MapAppHelper, plus a three-argument constructor with no start, so the
 * map app plans from its own location; parsing and everything else are inherited unchanged.
 */
package com.pelvevik.Common;

import android.app.Activity;

/** The stay screen's form of {@link MapAppHelper}: launch() = navigate(). */
public class MapLauncher extends MapAppHelper {

    /** @param start "lat,lng" or null; @param destGeo "lat|lng" */
    public MapLauncher(Activity activity, String start, String destGeo, String destName) {
        super(activity, start, destGeo, destName);
    }

    public MapLauncher(Activity activity, String destGeo, String destName) {
        super(activity, null, destGeo, destName);
    }

    public void launch() {
        navigate();
    }
}
