/*
 * Stores the device uuid and the push server host and port in a private preferences file for the
 * push connection to read.
 */
package com.norsabex.android.msky.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Push registration of the SDK: the device is known to the push server by its client uuid, and
 * the server address is the one set last (setPushIp) or PushConfig.ejabberdIp. Both are kept in
 * the push preferences for the push connection.
 */
public class PushService {

    private static final String PREFS = "com.norsabex.push";

    public static void registerDevice(Context context, String uuid) {
        // A null context or an empty uuid leaves any stored uuid untouched.
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        // commit writes synchronously, so the value is on disk when the call returns.
        prefs(context).edit().putString("device_uuid", uuid).commit();
    }

    /**
     * @param ip   the server address; an empty one keeps PushConfig.ejabberdIp
     * @param port the server port; an empty one keeps the default port
     */
    public static void setPushIp(Context context, String ip, String port) {
        if (context == null) {
            return;
        }
        // The fallback is read at call time, so setting PushConfig.ejabberdIp later does not
        // change a host already stored.
        String host = TextUtils.isEmpty(ip) ? PushConfig.ejabberdIp : ip;
        SharedPreferences.Editor editor = prefs(context).edit().putString("push_host", host);
        // An empty port keeps whatever port was stored before.
        if (!TextUtils.isEmpty(port)) {
            editor.putString("push_port", port);
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
