package com.pelvevik.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.htrip.model.HtripDataInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * The app's key-value settings, kept in the default shared preferences of the application.
 */
public class PreferenceUtils {

    /** The JSON of the last login response; GuestInfo reads the signed-in member from it. */
    public static final String KEY_GUEST_INFO = "key_guest_info";
    /** The member's favourite cities as the server sent them. */
    public static final String KEY_FAVORITE_CITYS = "key_favorite_citys";
    static final String KEY_GESTURE_PASSWORD = "guester_password";
    static final String KEY_FINGERPRINT = "fingerprint_enabled";
    static final String KEY_HTRIP_DATA = "htrip_data_info";
    /** The member summary kept by the profile page (GuestInfo reads the head image from it). */
    public static final String KEY_MEMBER_SIMPLE_INFO = "MemberSimpleInfoData";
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

    /** The member's gesture lock ("" or null: none). */
    public static void setGuesterPassword(String password) {
        putString(KEY_GESTURE_PASSWORD, password);
    }

    public static String getGesturePassword() {
        return getString(KEY_GESTURE_PASSWORD, null);
    }

    public static void setFingerprintEnabled(boolean enabled) {
        putBoolean(KEY_FINGERPRINT, enabled);
    }

    public static boolean isFingerprintEnabled() {
        return getBoolean(KEY_FINGERPRINT, false);
    }

    /** The kept summary of the member's trips (null clears it). */
    public static void setHtripDataInfo(HtripDataInfo info) {
        putString(KEY_HTRIP_DATA, info == null ? null : JSON.toJSONString(info));
    }

    public static HtripDataInfo getHtripDataInfo() {
        String text = getString(KEY_HTRIP_DATA, null);
        return text == null ? null : JSON.parseObject(text, HtripDataInfo.class);
    }

    /** The member summary the profile page keeps ("MemberSimpleInfoData"), or null. */
    public static MemberSimpleInfo getMemberSimpleInfo() {
        String text = getString(KEY_MEMBER_SIMPLE_INFO, null);
        return text == null ? null : JSON.parseObject(text, MemberSimpleInfo.class);
    }

    /** The day so many days after the date. */
    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }
}
