/*
 * Stand-in for the AMap 3D map SDK's LocationSource: what gives the map the user's own place once
 * the map turns on its my-location layer.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
