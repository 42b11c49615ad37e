/*
 * Runs one Wi-Fi join at a time on the main thread. connect sets the target and active, then
 * switchOnAndJoin switches Wi-Fi on if needed and hands off to join. join either finds the device
 * already on the target or enables a saved or newly added open network, then waits for whichever
 * comes first: the network-state broadcast or the timeout. Both ends lead to joined or failed,
 * which report to the RedPackageListener when one was given and otherwise to the
 * ConnectionListener; with a RedPackageListener, joined goes on into startGateway, which runs
 * probe on its own thread and posts the result back through the main-looper handler. The active
 * flag and the handler's queue are the shared state: every delayed step checks active again, and
 * reset clears all pending callbacks and the receiver so a new attempt starts clean.
 */
package com.almenex.home.redpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.biz.RequestSender;
import com.almenex.home.wifi.WifiConnActivity;
import com.almenex.util.UrlRouter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Connects the device to the hotel's Wi-Fi for WifiConnActivity and tells the listener each step:
 * onStartConnect, then (Wi-Fi joined) onStartGateway, then onConnectSuccess(ssid). The network is
 * the SSID the page was opened with (WifiConnActivity.connectedSsid), or the Wi-Fi the device is on.
 * The gateway step needs a signed-in member (else onLoginRequired) and probes the server: an answer
 * redirected elsewhere is the hotel's portal, which is opened as a web page (the page checks the
 * network again when it comes back); no answer is onCheckFailed. Only an active manager reports:
 * the page deactivates it once it shows a result.
 * A web page's connectWifi uses it without the page: connect(ssid, bssid, security) joins that
 * network and tells a ConnectionListener whether the device got on it (release() stops it).
 */
public class RedPackageManager {
    /**
     * Longest wait between enableNetwork succeeding and a broadcast showing the device on the
     * target; when it passes, timeout reports failure.
     */
    static final long CONNECT_TIMEOUT_MILLIS = 15000;
    /**
     * Pause after setWifiEnabled(true) before isWifiEnabled is checked again; if Wi-Fi is still
     * off then, the switch-on counts as failed with isRequested true.
     */
    static final long WIFI_ENABLE_DELAY_MILLIS = 1200;

    public interface RedPackageListener {
        void onStartConnect();

        void onStartGateway();

        void onConnectSuccess(String ssid);

        void onConnectFailed();

        /**
         * isRequested is false when setWifiEnabled itself refused, and true when it was accepted
         * but Wi-Fi was still off after the delay.
         */
        void onOpenWifiFailed(boolean isRequested);

        void onLoginRequired();

        /**
         * Within this class it is called only with true, from startGateway when probe got no
         * answer.
         */
        void onCheckFailed(boolean isFromWifiConn);
    }

    public interface ConnectionListener {
        void onConnectionSuccess();

        void onConnectionFailure();
    }

    private final Context context;
    private final RedPackageListener listener;
    private final String pageNum;
    /**
     * Main-looper handler: the switch-on delay, the timeout and the probe's result all run on the
     * main thread, so the fields are only touched from that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gate for the later steps: the delayed switch-on check, the timeout's failure report and the
     * probe result do nothing once it is false.
     */
    private boolean active;
    /**
     * Lets unregister run at most once per registration of stateReceiver.
     */
    private boolean receiverRegistered;
    /**
     * Null or empty means any connected Wi-Fi counts as on target in isOnTarget, but join fails if
     * the device is not already connected.
     */
    private String targetSsid;
    /**
     * Set only for security 3; when not empty, join pins the newly added configuration to this
     * access point.
     */
    private String targetBssid;
    private ConnectionListener connectionListener;

    /**
     * Active only between join and the end of the wait. The first connected state on the target
     * cancels the timeout and unregisters before joined, so joined runs once per attempt;
     * connected states on other networks leave the wait running.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected() && isOnTarget()) {
                handler.removeCallbacks(timeout);
                unregister();
                joined();
            }
        }
    };

    /**
     * Posted CONNECT_TIMEOUT_MILLIS after join registers the receiver; it always unregisters, but
     * reports failure only while still active.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            unregister();
            if (active) {
                failed();
            }
        }
    };

    public RedPackageManager(Context context, RedPackageListener listener, String pageNum) {
        // Application context, so the registered receiver and the service lookups do not hold on
        // to the page that created the manager.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pageNum = pageNum;
    }

    /** For connect(ssid, bssid, security): the result goes to the ConnectionListener. */
    public RedPackageManager(Context context) {
        // With no RedPackageListener, joined, failed and openWifiFailed take their listener ==
        // null branches and report to connectionListener.
        this(context, null, null);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        // When it is null at the end of connect(ssid, bssid, security), the outcome is not
        // reported anywhere.
        this.connectionListener = connectionListener;
    }

    /**
     * Joins the network of that name (security 1: open; 3: open, on that access point's BSSID),
     * switching Wi-Fi on when needed, and tells the ConnectionListener once the device is on it,
     * or that it failed (Wi-Fi not switched on, network refused, 15 s without a connection).
     */
    public void connect(String ssid, String bssid, int security) {
        // Clears an earlier attempt's timeout, delayed switch-on and receiver before the new
        // target is set.
        reset();
        active = true;
        targetSsid = ssid;
        // Example: connect(ssid, bssid, 1) keeps targetBssid null, so any access point with that
        // name will do; with 3 the bssid goes into the new configuration.
        targetBssid = security == 3 ? bssid : null;
        switchOnAndJoin();
    }

    public void release() {
        reset();
    }

    public void setActive(boolean active) {
        // Turning it off stops the connection wait but leaves a posted switch-on step queued; that
        // step checks active itself. Turning it on restarts nothing.
        this.active = active;
        if (!active) {
            handler.removeCallbacks(timeout);
            unregister();
        }
    }

    /** Forgets an earlier attempt (before a retry). */
    public void reset() {
        // Drops every pending runnable on this handler: the timeout, the delayed switch-on step
        // and any probe result not yet run.
        handler.removeCallbacksAndMessages(null);
        unregister();
        active = false;
    }

    public void destroy() {
        reset();
    }

    public void connect(Context ctx) {
        reset();
        active = true;
        // connectedSsid may be empty; then whatever Wi-Fi the device is on is accepted.
        targetSsid = WifiConnActivity.connectedSsid;
        targetBssid = null;
        // Told before anything else, so the page shows the connecting step even when the join
        // fails at once.
        listener.onStartConnect();
        switchOnAndJoin();
    }

    private void switchOnAndJoin() {
        WifiManager wifiManager = wifiManager();
        if (wifiManager == null) {
            // A missing Wi-Fi service is reported as a plain failure, not as a switch-on failure.
            failed();
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            // Switching on takes a moment: the join follows once Wi-Fi is on.
            if (!wifiManager.setWifiEnabled(true)) {
                openWifiFailed(false);
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the manager was reset or deactivated during the delay, the step is
                    // dropped without a report.
                    if (!active) {
                        return;
                    }
                    if (wifiManager().isWifiEnabled()) {
                        join(wifiManager());
                    } else {
                        openWifiFailed(true);
                    }
                }
            }, WIFI_ENABLE_DELAY_MILLIS);
            return;
        }
        join(wifiManager);
    }

    private void join(WifiManager wifiManager) {
        // Already on the target, or on any Wi-Fi when no target is set: no receiver or timeout is
        // needed, so it goes straight to joined.
        if (isOnTarget()) {
            joined();
            return;
        }
        if (TextUtils.isEmpty(targetSsid)) {
            // No name to add or enable, and the device was not on any Wi-Fi either.
            failed();
            return;
        }
        // A saved configuration with that name is reused as it is, so its own BSSID and key
        // settings apply instead of targetBssid.
        int networkId = findNetwork(wifiManager, targetSsid);
        if (networkId < 0) {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects the SSID in double quotes; findNetwork and currentSsid
            // strip them again when comparing.
            config.SSID = "\"" + targetSsid + "\"";
            if (!TextUtils.isEmpty(targetBssid)) {
                config.BSSID = targetBssid;
            }
            // Only open networks are added: key management NONE, no password.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            networkId = wifiManager.addNetwork(config);
        }
        // enableNetwork(id, true) also disables the other networks so the device moves to this
        // one. A refusal, or addNetwork returning -1, ends the attempt.
        if (networkId < 0 || !wifiManager.enableNetwork(networkId, true)) {
            failed();
            return;
        }
        // The receiver and the timeout are set up together, and each one undoes the other when it
        // fires first.
        context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        receiverRegistered = true;
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MILLIS);
    }

    /** On the network: the page's flow goes on to the gateway, connect(ssid, ...) is done. */
    private void joined() {
        // Without a page listener, active is cleared so later posted steps stop. With one, active
        // stays true so startGateway's guard passes.
        if (listener == null) {
            active = false;
            if (connectionListener != null) {
                connectionListener.onConnectionSuccess();
            }
            return;
        }
        startGateway();
    }

    private void failed() {
        // With a page listener, active is left as it is and the page decides through setActive or
        // reset; without one, active is cleared.
        if (listener == null) {
            active = false;
            if (connectionListener != null) {
                connectionListener.onConnectionFailure();
            }
            return;
        }
        listener.onConnectFailed();
    }

    private void openWifiFailed(boolean isRequested) {
        // ConnectionListener has no switch-on case, so that failure becomes an ordinary
        // onConnectionFailure.
        if (listener == null) {
            failed();
            return;
        }
        listener.onOpenWifiFailed(isRequested);
    }

    private void startGateway() {
        // Reached only through joined with a page listener. onStartGateway comes first, then the
        // member check, which stops the flow with onLoginRequired before any probe.
        if (!active) {
            return;
        }
        listener.onStartGateway();
        if (!AppUtils.isLogin()) {
            listener.onLoginRequired();
            return;
        }
        // Read on the main thread before the probe, so onConnectSuccess reports the network the
        // device was on when the gateway step began.
        final String ssid = currentSsid();
        // The probe does network I/O, so it runs on its own thread. Its result is posted back and
        // checked against active there, since the page may have deactivated the manager meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String portal = probe();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!active) {
                            return;
                        }
                        // null (no answer) gives onCheckFailed, "" gives success, and any other
                        // text is the portal's address, opened through UrlRouter with this
                        // manager's pageNum.
                        if (portal == null) {
                            listener.onCheckFailed(true);
                        } else if (portal.length() == 0) {
                            listener.onConnectSuccess(ssid);
                        } else {
                            UrlRouter.open(context, portal, pageNum);
                        }
                    }
                });
            }
        }).start();
    }

    /** "" when the server answers directly, the portal's address when redirected, null without answer. */
    private String probe() {
        // Example: a 302 with a Location header returns that address; a 302 without one returns ""
        // and counts as success; a 200 or 404 also returns ""; a 5 s timeout or any exception
        // returns null.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(RequestSender.baseUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Redirects must not be followed, or the portal's redirect would be consumed and its
            // address lost.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400) {
                String location = connection.getHeaderField("Location");
                return location == null ? "" : location;
            }
            return "";
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Example: on "Lobby" with targetSsid null it is on target; with targetSsid "Room" it is not;
     * with no connected SSID it never is.
     */
    private boolean isOnTarget() {
        String ssid = currentSsid();
        return !TextUtils.isEmpty(ssid) && (TextUtils.isEmpty(targetSsid) || targetSsid.equals(ssid));
    }

    private String currentSsid() {
        WifiManager wifiManager = wifiManager();
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A negative network id means the device is not on a configured network, so any SSID the
        // info holds is ignored.
        if (info == null || info.getSSID() == null || info.getNetworkId() < 0) {
            return null;
        }
        // getSSID gives the name in double quotes when it reads as text; the quotes are removed so
        // it compares with targetSsid.
        return info.getSSID().replace("\"", "");
    }

    private static int findNetwork(WifiManager wifiManager, String ssid) {
        // Returns the first configured network whose name without quotes equals ssid, or -1 when
        // none matches or the list is unavailable.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration config : networks) {
                if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
                    return config.networkId;
                }
            }
        }
        return -1;
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private void unregister() {
        if (receiverRegistered) {
            // Cleared before unregistering so a second call does nothing; an
            // IllegalArgumentException for a receiver no longer registered is swallowed.
            receiverRegistered = false;
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
    }
}
