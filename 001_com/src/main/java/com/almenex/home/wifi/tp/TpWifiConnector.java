/*
 * Wraps one RedPackageManager built for the activity and turns its connection callbacks into
 * ConnectListener calls that also carry the SSID. connect records the SSID before starting,
 * because the manager's callbacks carry none. release only passes on to the manager.
 */
package com.almenex.home.wifi.tp;

import android.app.Activity;
import android.text.TextUtils;

import com.almenex.home.redpackage.RedPackageManager;

/**
 * Joins the hotel's TP-Link Wi-Fi for a web page (BaseWebViewFragment's connectTPWifi): the network
 * of that SSID, on that access point when a BSSID is given, through RedPackageManager's join. The
 * listener hears the SSID on success, or the SSID with an error code and reason on failure.
 */
public class TpWifiConnector {
    /**
     * The only error code sent; every failure the manager reports gets it, with a fixed reason
     * text.
     */
    public static final int ERROR_CONNECT_FAILED = -1;

    public interface ConnectListener {
        void onConnectSuccess(String ssid);

        void onConnectFailed(String ssid, int errorCode, String reason);
    }

    private final RedPackageManager manager;
    private final ConnectListener listener;
    /**
     * The SSID of the latest connect call; a callback that belongs to an earlier call reports this
     * newer one.
     */
    private String ssid;

    public TpWifiConnector(Activity activity, ConnectListener listener) {
        this.listener = listener;
        manager = new RedPackageManager(activity);
        manager.setConnectionListener(new RedPackageManager.ConnectionListener() {
            @Override
            public void onConnectionSuccess() {
                if (TpWifiConnector.this.listener != null) {
                    TpWifiConnector.this.listener.onConnectSuccess(ssid);
                }
            }

            @Override
            public void onConnectionFailure() {
                if (TpWifiConnector.this.listener != null) {
                    TpWifiConnector.this.listener.onConnectFailed(ssid, ERROR_CONNECT_FAILED, "连接失败");
                }
            }
        });
    }

    public void connect(String ssid, String bssid) {
        this.ssid = ssid;
        // A null or empty BSSID selects mode 1, any other selects mode 3, as RedPackageManager
        // takes them.
        manager.connect(ssid, bssid, TextUtils.isEmpty(bssid) ? 1 : 3);
    }

    public void release() {
        manager.release();
    }
}
