/*
 * Stand-in for the AMap 3D map SDK's UiSettings. The map draws no controls here, so the settings
 * are taken and not used.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
