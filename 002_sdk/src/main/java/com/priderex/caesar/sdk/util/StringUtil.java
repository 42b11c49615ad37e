/*
 * Keeps the SDK's settings and ids in one private preferences file and reads them back by type. It
 * also checks and stores the device MAC address, builds random strings, and encrypts text through
 * NativeStoreStrategy. getDeviceId and getUuid read the keys that SendRequestRunnable.keepIds
 * writes, "deviceId_" or "uuid_" plus the mode.
 */
package com.priderex.caesar.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.priderex.caesar.sdk.common.NativeStoreStrategy;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Settings of the SDK in its preferences (appId "cdseq", appKey "vrrr", server "url", "sessionid",
 * the ids the server gave per request mode), the device's MAC address, and the token encryption.
 */
public class StringUtil {
    private static final String PREFS = "priderex_did";
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static SharedPreferences prefs(Context context) {
        // The application context keeps the preferences lookup from holding on to an activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long, Boolean or Float; other values are stored as text. */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text, so a Double 1.5 becomes "1.5"; in
            // SharedPreferences, putString with null removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // commit writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

    /** Reads a value of the default value's type. */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // The default's type must match the stored one; reading a key stored as an int with a
        // String default fails with ClassCastException.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /** The device id the server gave in this request mode (1 async, 2 sync), "" before any. */
    public static String getDeviceId(Context context, int mode) {
        return (String) getParam(context, "deviceId_" + mode, "");
    }

    /** The uuid the server gave in this request mode, "" before any. */
    public static String getUuid(Context context, int mode) {
        return (String) getParam(context, "uuid_" + mode, "");
    }

    public static boolean isMacAddressValid(String mac) {
        // Requires six colon-separated hex pairs, so dash-separated forms fail.
        // "02:00:00:00:00:00" is refused because Android reports that fixed value when the real
        // address is withheld.
        return !TextUtils.isEmpty(mac) && MAC.matcher(mac).matches() && !"02:00:00:00:00:00".equals(mac);
    }

    public static void saveMacAddress(Context context, String mac) {
        // An invalid address is ignored, so an earlier valid address stays stored.
        if (isMacAddressValid(mac)) {
            setParam(context, "mac_address", mac);
        }
    }

    public static String getMacAddress(Context context) {
        return (String) getParam(context, "mac_address", "");
    }

    /** Random letters and digits. */
    public static String generateMixString(int length) {
        Random random = new Random();
        // A negative length throws from the StringBuilder constructor; a length of 0 gives "".
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    /**
     * The text encrypted by the security library (base64); "" when the library cannot be used.
     */
    public static String encrypted(String text) {
        // A null text throws inside the try and gives "".
        try {
            byte[] src = text.getBytes("UTF-8");
            // NO_WRAP keeps the base64 on one line. Catching Throwable also covers errors such as
            // a native library that fails to link.
            return Base64.encodeToString(NativeStoreStrategy.encrypted(src, src.length), Base64.NO_WRAP);
        } catch (Throwable e) {
            return "";
        }
    }
}
