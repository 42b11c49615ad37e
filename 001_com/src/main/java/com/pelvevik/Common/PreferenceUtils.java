package com.pelvevik.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.htrip.model.HtripDataInfo;
import com.pelvevik.entity.OrderSummary;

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
    static final String KEY_HTRIP_ORDER = "htrip_order_summary";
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

    /** The kept order of the member's current trip, shown before the trip page loads (null clears it). */
    public static void setOrderSummary(OrderSummary orderSummary) {
        putString(KEY_HTRIP_ORDER, orderSummary == null ? null : JSON.toJSONString(orderSummary));
    }

    public static OrderSummary getOrderSummary() {
        String text = getString(KEY_HTRIP_ORDER, null);
        return text == null ? null : JSON.parseObject(text, OrderSummary.class);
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

    // ---- the stay dates the hotel screens start from ----

    /** Before this hour a dawn-room stay still starts yesterday (AppEntity.dawnRoomEndTime's default). */
    public static volatile int dawnRoomEndHour = 6;
    /** Most nights one booking may span (Utils.MaxRangNight). */
    static final int MAX_NIGHTS = 90;

    /** Keys of the last chosen stay ("yyyy-MM-dd HH:mm:ss" texts). */
    public static final String KEY_CHECK_IN = "check_in_data";
    public static final String KEY_CHECK_OUT = "check_out_data";

    /**
     * The check-in date a hotel search starts with: the kept one ({@link #KEY_CHECK_IN}) when it
     * is not before today, else today. Today is the hotel's day (timeZone: hours east of UTC as
     * "8", "+8", "GMT+8" or "+08:00"; null = the phone's). With supportDawnRoom, before the
     * dawn-room hour ({@link #dawnRoomEndHour}, 6) "today" is still yesterday.
     */
    public static Date getDefaultCheckInDate(int sourceType, String timeZone, boolean supportDawnRoom) {
        Calendar today = hotelToday(timeZone);
        if (supportDawnRoom && today.get(Calendar.HOUR_OF_DAY) < dawnRoomEndHour)
            today.add(Calendar.DATE, -1);
        startOfDay(today);
        Date kept = parseKept(KEY_CHECK_IN);
        if (kept != null && !kept.before(today.getTime()))
            return dayOf(kept);
        return today.getTime();
    }

    /** As above without dawn rooms. */
    public static Date getDefaultCheckInDate(int sourceType, String timeZone) {
        return getDefaultCheckInDate(sourceType, timeZone, false);
    }

    /**
     * The check-out date for that check-in: the kept one when it is after the check-in and at
     * most {@link #MAX_NIGHTS} nights later, else the next day.
     */
    public static Date getDefaultCheckOutDate(Date checkIn, int sourceType) {
        Date in = dayOf(checkIn != null ? checkIn : new Date());
        Date kept = parseKept(KEY_CHECK_OUT);
        if (kept != null) {
            Date out = dayOf(kept);
            long nights = (out.getTime() - in.getTime()) / (24L * 60 * 60 * 1000);
            if (out.after(in) && nights <= MAX_NIGHTS)
                return out;
        }
        return addDays(in, 1);
    }

    private static Date parseKept(String key) {
        String text = getString(key, null);
        if (text == null || text.length() == 0)
            return null;
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(text);
        } catch (Exception e) {
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).parse(text);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    static Calendar hotelToday(String timeZone) {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        if (timeZone != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("([+-]?)(\\d{1,2})(?::?(\\d{2}))?").matcher(timeZone.trim().replace("GMT", "").replace("UTC", ""));
            if (m.matches()) {
                int minutes = Integer.parseInt(m.group(2)) * 60 + (m.group(3) != null ? Integer.parseInt(m.group(3)) : 0);
                if ("-".equals(m.group(1)))
                    minutes = -minutes;
                zone = new java.util.SimpleTimeZone(minutes * 60000, "hotel");
            }
        }
        Calendar hotel = Calendar.getInstance(zone);
        // The hotel's wall-clock day expressed in the phone's calendar.
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(hotel.get(Calendar.YEAR), hotel.get(Calendar.MONTH), hotel.get(Calendar.DAY_OF_MONTH),
                hotel.get(Calendar.HOUR_OF_DAY), hotel.get(Calendar.MINUTE));
        return local;
    }

    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        startOfDay(c);
        return c.getTime();
    }
}
