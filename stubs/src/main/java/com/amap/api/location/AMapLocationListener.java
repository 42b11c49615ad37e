/*
 * Stand-in for the AMap location listener. It serves both the AMapLocationClient API and the old
 * LocationManagerProxy API, whose listeners are also android.location.LocationListeners; the
 * stand-in clients report only through onLocationChanged(AMapLocation).
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
