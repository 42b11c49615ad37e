/*
 * Wraps the application's default SharedPreferences with typed getters and setters, and builds the
 * app's kept state on top of them. Every read goes through prefs(), and every write goes through a
 * fresh editor that is applied. Writes therefore reach disk in the background, while later reads
 * in the process already see them. Objects such as trip data, orders, notice lists and activity
 * answers are stored as fastjson text and parsed into new instances on each read; per-member
 * values put the member id into the key. The stay-date helpers combine kept check-in and check-out
 * texts with the hotel's own clock to pick the dates a hotel search starts from.
 */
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
    /**
     * Keys of the gesture lock, the fingerprint switch, and the JSON of the trip summary and
     * current trip order, each used by its own getter and setter below.
     */
    static final String KEY_GESTURE_PASSWORD = "guester_password";
    static final String KEY_FINGERPRINT = "fingerprint_enabled";
    static final String KEY_HTRIP_DATA = "htrip_data_info";
    static final String KEY_HTRIP_ORDER = "htrip_order_summary";
    /** The member summary kept by the profile page (GuestInfo reads the head image from it). */
    public static final String KEY_MEMBER_SIMPLE_INFO = "MemberSimpleInfoData";
    /** The JSON of the signed-in member's details; GuestDetailInfo reads them from it. */
    public static final String KEY_GUEST_DETAIL = "key_guest_detail";

    /**
     * Looks the preferences up from the application instance on every call, so callers need no
     * Context but rely on MyApplication.getInstance() returning the application.
     */
    static SharedPreferences prefs() {
        Context context = MyApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call opens a new editor, so each put method below writes its single key on its own.
     */
    private static SharedPreferences.Editor editor() {
        return prefs().edit();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Android treats a null value as removing the key, which is how the object setters below clear
     * their entry.
     */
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
        // With sync true, commit blocks until the write finishes and returns whether it succeeded;
        // apply reports nothing, hence the fixed true.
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
        // The text is fastjson of the whole object, parsed back into a new instance on every call,
        // so changes to the returned object are not kept until it is set again.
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
        // Calendar.DATE rolls over months and years and keeps the time of day; the last day of a
        // month plus 1 gives the first of the next, and negative days go back.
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
        // The calendar's wall clock shows the hotel's time, so the hour check and the comparison
        // below use the hotel's day.
        Calendar today = hotelToday(timeZone);
        // Reads the field, not getDawnRoomEndHour(). Example: with the hotel clock at 03:40 and
        // end hour 6, 3 < 6 moves the day back one; at 06:00 the check fails and today stands.
        if (supportDawnRoom && today.get(Calendar.HOUR_OF_DAY) < dawnRoomEndHour)
            today.add(Calendar.DATE, -1);
        // Clearing the time makes the check below whole-day: a kept check-in at any hour of today
        // is not before midnight and is kept.
        startOfDay(today);
        Date kept = parseKept(KEY_CHECK_IN);
        // A kept date before today is stale and ignored; a later one is returned at its midnight,
        // so callers never get a time of day.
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
        // A null check-in falls back to today; both sides are taken at midnight so the night count
        // below covers whole days.
        Date in = dayOf(checkIn != null ? checkIn : new Date());
        Date kept = parseKept(KEY_CHECK_OUT);
        if (kept != null) {
            Date out = dayOf(kept);
            // Example: check-in on the 5th and a kept check-out on the 8th give 3 nights, so the
            // 8th is returned. A kept date on or before the 5th, or more than MAX_NIGHTS away,
            // falls through to the 6th.
            long nights = (out.getTime() - in.getTime()) / AppUtils.DAY_MILLIS;
            if (out.after(in) && nights <= MAX_NIGHTS)
                return out;
        }
        // Reached when nothing is kept, the text cannot be read, or the kept date is not after
        // check-in or too far away.
        return addDays(in, 1);
    }

    /**
     * Returns null for a missing or empty key, which both callers treat as nothing kept.
     */
    private static Date parseKept(String key) {
        String text = getString(key, null);
        if (text == null || text.length() == 0)
            return null;
        try {
            // Full date-time texts parse here; a new formatter is made per call because
            // SimpleDateFormat keeps parse state and is not thread-safe.
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(text);
        } catch (Exception e) {
            try {
                // Texts holding only the date fail the first pattern and are read here at
                // midnight; anything else yields null.
                return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).parse(text);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Returns the current moment as a phone-zone Calendar whose fields read the hotel's wall-clock
     * time.
     */
    static Calendar hotelToday(String timeZone) {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        if (timeZone != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("([+-]?)(\\d{1,2})(?::?(\\d{2}))?").matcher(timeZone.trim().replace("GMT", "").replace("UTC", ""));
            // Text that does not match, such as a region name, keeps the phone's zone.
            if (m.matches()) {
                // Example: "+8" gives hours 8, no minutes, 480; "+08:00" gives the same; "-03:30"
                // gives 210, negated below to -210.
                int minutes = Integer.parseInt(m.group(2)) * 60 + (m.group(3) != null ? Integer.parseInt(m.group(3)) : 0);
                if ("-".equals(m.group(1)))
                    minutes = -minutes;
                // The offset is minutes times 60000 ms, as a fixed zone with no daylight saving.
                zone = new java.util.SimpleTimeZone(minutes * 60000, "hotel");
            }
        }
        // A calendar in the hotel's zone supplies the hotel's current wall-clock fields.
        Calendar hotel = Calendar.getInstance(zone);
        // The hotel's wall-clock day expressed in the phone's calendar.
        Calendar local = Calendar.getInstance();
        // clear() leaves seconds and milliseconds at zero, so only the copied fields carry values.
        local.clear();
        // Copying the hotel's fields into a phone-zone calendar lets the result compare directly
        // with kept dates, which parseKept reads in the phone's zone.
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

    /**
     * Midnight of the same day in the phone's zone, so kept and computed dates compare by day
     * only.
     */
    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        startOfDay(c);
        return c.getTime();
    }

    /** The hour dawn rooms start being sold (AppEntity.dawnRoomStartTime, 0 without settings). */
    public static int getDawnRoomStartHour() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        // Without loaded settings the start hour falls back to 0.
        return config != null ? config.dawnRoomStartTime : 0;
    }

    /** The hour dawn rooms stop being sold (AppEntity.dawnRoomEndTime, else {@link #dawnRoomEndHour}). */
    public static int getDawnRoomEndHour() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        // Without loaded settings the end hour falls back to the dawnRoomEndHour field.
        return config != null ? config.dawnRoomEndTime : dawnRoomEndHour;
    }

    // ---- hotels and cities seen ----

    /** Ids of the hotels last looked at, comma separated, newest first. */
    public static final String KEY_LAST_SCAN_HOTEL_IDS = "lastScanHotelIds";

    /** Takes the hotel out of the hotels last looked at (every entry of that id, case ignored). */
    public static void removeLastScanHotelId(String hotelId) {
        String ids = getString(KEY_LAST_SCAN_HOTEL_IDS, null);
        // Nothing is kept or no id is given: the list stays as it is.
        if (ids == null || hotelId == null)
            return;
        StringBuilder kept = new StringBuilder();
        for (String id : ids.split(",")) {
            // Empty pieces are dropped and matching ignores case and spaces. Example: "12,34, 12"
            // with "12" leaves "34".
            if (id.length() == 0 || id.trim().equalsIgnoreCase(hotelId.trim()))
                continue;
            if (kept.length() > 0)
                kept.append(',');
            kept.append(id);
        }
        // When nothing remains, the key is removed through the null value rather than kept as an
        // empty text.
        putString(KEY_LAST_SCAN_HOTEL_IDS, kept.length() == 0 ? null : kept.toString());
    }

    /** The city picker's recent cities (a city-list JSON {"list": [...]}), home and abroad, and "my cities". */
    public static final String KEY_HISTORY_CITY = "history_city_list";
    public static final String KEY_HISTORY_INTL_CITY = "history_intl_city_list";
    public static final String KEY_MY_CITY = "my_city_list";

    /** Keeps which privacy-policy version the member agreed to, and when ("version|time" under "policy_version_" + member id). */
    public static void savePolicyVersion(String memberId, String version, String time) {
        // Example: member "42", version "3.1" and a null time store "3.1|" under
        // "policy_version_42"; a null member id stores under the bare prefix.
        putString("policy_version_" + (memberId == null ? "" : memberId), version + "|" + (time == null ? "" : time));
    }

    /** Most hotels kept as last looked at. */
    static final int MAX_LAST_SCAN_HOTELS = 20;

    /** Puts the hotel first among the hotels last looked at (once; at most {@link #MAX_LAST_SCAN_HOTELS}). */
    public static void addVisitedHotel(String hotelId) {
        // A null or blank id leaves the list untouched.
        if (hotelId == null || hotelId.trim().length() == 0)
            return;
        String id = hotelId.trim();
        // The new id always starts the list; its older copies are skipped below, with case and
        // spaces ignored.
        StringBuilder kept = new StringBuilder(id);
        int count = 1;
        String ids = getString(KEY_LAST_SCAN_HOTEL_IDS, null);
        if (ids != null) {
            for (String old : ids.split(",")) {
                // count starts at 1 for the new id, so at most MAX_LAST_SCAN_HOTELS ids are
                // written. Example: "5,7,9" with "7" becomes "7,5,9".
                if (old.length() == 0 || old.trim().equalsIgnoreCase(id) || count >= MAX_LAST_SCAN_HOTELS)
                    continue;
                kept.append(',').append(old);
                count++;
            }
        }
        putString(KEY_LAST_SCAN_HOTEL_IDS, kept.toString());
    }

    // ---- notices read by the signed-in member (kept per member) ----

    private static String memberKey(String prefix) {
        // Appends AppUtils.getMemberId(), so each signed-in member has separate notice records and
        // switching members switches which records are read.
        return prefix + AppUtils.getMemberId();
    }

    /** The newest notice serial the member has read, per notice type; null before any. */
    public static com.almenex.notice.model.NoticeLastReadList getNoticeLastReadList() {
        String text = getString(memberKey("notice_last_read_"), null);
        return text == null ? null : JSON.parseObject(text, com.almenex.notice.model.NoticeLastReadList.class);
    }

    /** Keeps the serial as the newest read notice of the type (replacing the type's earlier one). */
    public static void saveLastNoticeSerial(String noticeTypeCode, long serial) {
        if (noticeTypeCode == null)
            return;
        // Read-modify-write of the whole list; a missing list starts empty.
        com.almenex.notice.model.NoticeLastReadList list = getNoticeLastReadList();
        if (list == null)
            list = new com.almenex.notice.model.NoticeLastReadList();
        java.util.List<com.almenex.notice.model.NoticeLastRead> items = new java.util.ArrayList<com.almenex.notice.model.NoticeLastRead>();
        if (list.getLastReadList() != null) {
            for (com.almenex.notice.model.NoticeLastRead item : list.getLastReadList()) {
                // Null items and the type's earlier entry are dropped. Example: [A:5, B:7] saving
                // B with 9 gives [A:5, B:9], with the new entry always last.
                if (item != null && !noticeTypeCode.equals(item.getNoticeTypeCode()))
                    items.add(item);
            }
        }
        items.add(new com.almenex.notice.model.NoticeLastRead(noticeTypeCode, serial));
        list.setLastReadList(items);
        putString(memberKey("notice_last_read_"), JSON.toJSONString(list));
    }

    /** The member's unread notice counts as last kept, per notice type; null before any. */
    public static com.almenex.notice.model.UnreadCountList getUnreadCountList() {
        String text = getString(memberKey("notice_unread_"), null);
        return text == null ? null : JSON.parseObject(text, com.almenex.notice.model.UnreadCountList.class);
    }

    /** Keeps the unread count of the notice type (replacing the type's earlier one), e.g. 0 once opened. */
    public static void saveNoticeUnReadCount(com.almenex.notice.model.NoticeUnReadCount count) {
        if (count == null || count.getNoticeTypeCode() == null)
            return;
        // Same read-modify-write as saveLastNoticeSerial: the type's earlier count and null items
        // are dropped, and the new count is appended last.
        com.almenex.notice.model.UnreadCountList list = getUnreadCountList();
        if (list == null)
            list = new com.almenex.notice.model.UnreadCountList();
        java.util.List<com.almenex.notice.model.NoticeUnReadCount> items = new java.util.ArrayList<com.almenex.notice.model.NoticeUnReadCount>();
        if (list.getUnreadCountList() != null) {
            for (com.almenex.notice.model.NoticeUnReadCount item : list.getUnreadCountList()) {
                if (item != null && !count.getNoticeTypeCode().equals(item.getNoticeTypeCode()))
                    items.add(item);
            }
        }
        items.add(count);
        list.setUnreadCountList(items);
        putString(memberKey("notice_unread_"), JSON.toJSONString(list));
    }

    // ---- the home page's activity icon: whether the member may take part (kept per activity and member) ----

    private static String membershipKey(String activityId, String memberId) {
        // Example: activity "A1" and member "42" give "activity_icon_membership_A1_42".
        return "activity_icon_membership_" + activityId + "_" + memberId;
    }

    /** The kept answer on whether the member may take part in the activity, or null. */
    public static com.almenex.home.entity.HomeActivityIconMembership getActivityIconMembership(String activityId, String memberId) {
        String text = getString(membershipKey(activityId, memberId), null);
        return text == null ? null : JSON.parseObject(text, com.almenex.home.entity.HomeActivityIconMembership.class);
    }

    /** Keeps the answer (under its activity and member). */
    public static void saveActivityIconMembership(com.almenex.home.entity.HomeActivityIconMembership membership) {
        if (membership == null)
            return;
        // The key comes from the answer's own activity and member ids, so
        // getActivityIconMembership with those ids finds it again.
        putString(membershipKey(membership.getActivityID(), membership.getMemberID()), JSON.toJSONString(membership));
    }

    /** The member took part: the kept answer no longer lets them take part again. */
    public static void markActivityIconMembershipUsed(String activityId, String memberId) {
        // Does nothing when no answer was kept; otherwise the same entry is rewritten with canGet
        // false.
        com.almenex.home.entity.HomeActivityIconMembership membership = getActivityIconMembership(activityId, memberId);
        if (membership == null)
            return;
        membership.setCanGet(false);
        saveActivityIconMembership(membership);
    }

    // ---- the hotel list's "last rooms" tip: shown once per member and opening day ----

    /** Keeps that the tip of that day was shown to the member. */
    public static void saveLastRoomTip(String memberId, String day) {
        // One day is kept per member, so recording a new day replaces the previous one.
        putString("last_room_tip_" + memberId, day);
    }

    /** Whether the tip of that day was shown to the member already. */
    public static boolean hasShownLastRoomTip(String memberId, String day) {
        // A null day is never reported as shown; only the last saved day matches, so an earlier
        // day asked after a later one was saved gives false.
        return day != null && day.equals(getString("last_room_tip_" + memberId, null));
    }

    /** The key of the room door lock the trip page opens with ("0" once the lock refused it). */
    public static void saveAppKey(String key) {
        putString("htrip_door_app_key", key);
    }

    public static String getAppKey() {
        return getString("htrip_door_app_key", null);
    }

    /** The cities of the city dictionary (CityDataManager.getCities()) as the newer screens' CityInfo. */
    public static java.util.List<com.almenex.model.city.CityInfo> getCityList() {
        java.util.List<com.almenex.model.city.CityInfo> list = new java.util.ArrayList<com.almenex.model.city.CityInfo>();
        // Null entries of the dictionary are skipped; each city is converted by
        // tranNewCityLocation into a new list the caller receives.
        for (com.pelvevik.entity.City city : CityDataManager.getCities()) {
            if (city != null)
                list.add(city.tranNewCityLocation());
        }
        return list;
    }
}
