/*
 * Each connectivity broadcast that finds a connected active network and a base context starts a
 * new thread. That thread runs a SendRequestRunnable in mode 1 with full collection. The answer
 * comes back through a Handler whose callback is the sdk object, under the key "responseStr". The
 * counter rises once per request started; onReceive never checks it, so any cap lies with whoever
 * reads getTimes.
 */
package com.priderex.caesar.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.priderex.caesar.sdk.PriderexBaseContext;
import com.priderex.caesar.sdk.common.PriderexDidController;
import com.priderex.caesar.sdk.common.SendRequestRunnable;
import com.priderex.caesar.sdk.impl.PriderexSdkInterImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Background retry of a device-id request that failed for want of a network: each time the
 * network comes back the request is sent again; its answer goes to the SDK as message 1, which
 * stops the retries or lets them go on (up to 5 times, getTimes).
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private final PriderexSdkInterImpl sdk;
    private int times = 0;

    public NetworkBroadcastReceiver(PriderexSdkInterImpl sdk) {
        this.sdk = sdk;
    }

    public int getTimes() {
        return times;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        PriderexBaseContext base = sdk.getPriderexBaseContext();
        // A disconnected network or a missing base context does nothing, and the counter is not
        // raised.
        if (info == null || !info.isConnected() || base == null) {
            return;
        }
        times++;
        Map<String, String> params = new HashMap<String, String>();
        params.put("applicationId", "app");
        // Sent only when the base context has a session id.
        if (base.getSessionId() != null) {
            params.put("sessionId", base.getSessionId());
        }
        // The Handler is created on the receiver's thread, so the sdk's callback handles the
        // answer there, not on the worker thread.
        new Thread(new SendRequestRunnable(base.getAppId(), base.getAppKey(), base.getContext(),
                PriderexDidController.HOST_URL + PriderexDidController.DEVICEID_URL2, params, "post",
                new Handler(sdk), "responseStr", false, base.getTag(), 1)).start();
    }
}
