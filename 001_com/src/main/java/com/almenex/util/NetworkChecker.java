/*
 * Tells a listener whether the device is on Wi-Fi right now. A check reads the active network from
 * ConnectivityManager and then the SSID from WifiManager, and calls exactly one of the two
 * listener methods. The scene is only stored and read back through getScene.
 */
package com.almenex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Checks whether the device is on a Wi-Fi network and tells the listener its SSID.
 */
public class NetworkChecker {

    public interface CheckListener {
        void onCheckWifiSuccess(String ssid);

        void onCheckWifiFailure();
    }

    private final Context context;
    private final CheckListener listener;
    private final String scene;

    /** scene: where the check runs ("2": the hotel Wi-Fi pages). */
    public NetworkChecker(Context context, CheckListener listener, String scene) {
        this.context = context;
        this.listener = listener;
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void check() {
        check(listener);
    }

    /**
     * Does the same as check(): both use the listener given to the constructor.
     */
    public void checkWifi() {
        check(listener);
    }

    public void check(CheckListener checkListener) {
        // With no listener there is no one to tell, so neither callback runs.
        if (checkListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Failure covers a missing connectivity service, no active network, a network that is
        // still connecting, and any connected network that is not Wi-Fi.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            checkListener.onCheckWifiFailure();
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
        // The platform returns the SSID in double quotes, which are removed: "\"Lobby\"" becomes
        // "Lobby". When the SSID can't be read, success is still reported, with "".
        String ssid = wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().replace("\"", "");
        checkListener.onCheckWifiSuccess(ssid);
    }
}
