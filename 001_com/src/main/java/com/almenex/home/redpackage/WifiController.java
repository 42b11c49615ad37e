/*
 * Wraps the system WifiManager, looked up once through the application context. It only switches
 * Wi-Fi on, never off, and does not check whether setWifiEnabled was accepted.
 */
package com.almenex.home.redpackage;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Switches the device's Wi-Fi on for the hotel Wi-Fi page (its "立即开启" button); the page checks
 * getWifiManager().isWifiEnabled() afterwards, since switching on takes a moment.
 */
public class WifiController {
    private final WifiManager wifiManager;

    public WifiController(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void openWifi() {
        // Does nothing when there is no Wi-Fi service or Wi-Fi is already on.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
