package com.pelvevik.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's key-value settings, kept in the default shared preferences of the application.
 */
public class PreferenceUtils {

    /** The JSON of the last login response; GuestInfo reads the signed-in member from it. */
    public static final String KEY_GUEST_INFO = "key_guest_info";
    /** The member's favourite cities as the server sent them. */
    public static final String KEY_FAVORITE_CITYS = "key_favorite_citys";
    /** The JSON of the signed-in member's details; GuestDetailInfo reads them from it. */
    public static final String KEY_GUEST_DETAIL = "key_guest_detail";

    static SharedPreferences prefs() {
        Context context = MyApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor editor() {
        return prefs().edit();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        editor().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        editor().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        editor().putLong(key, value).apply();
    }

    public static void remove(String key) {
        editor().remove(key).apply();
    }

    /**
     * Writes what was put so far to disk; with sync false it is written in the background.
     */
    public static boolean commit(boolean sync) {
        if (sync)
            return editor().commit();
        editor().apply();
        return true;
    }
}
