/*
 * Keeps static state for the whole process: a cached start of today, booking objects handed
 * between screens, the verify flags and the debug switches. Each is reached through plain getters
 * and setters, several of them further names for the same field. Day comparisons cut both dates to
 * 0:00 in the device's time zone with startOfDay. today is taken once when the class loads and
 * changes only through refresh or its other names, so after midnight getToday still gives the
 * previous day until one of them runs.
 */
package com.almenex.common;

import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.pelvevik.entity.HotelInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the booking screens (today, the current time, day comparisons) and the state that the
 * booking screens hand to each other while one booking is made: the chosen e-coupon, benefit
 * groups and breakfast discounts, the hotels for the map, the near-POI data, the security-verify
 * flags and the debug switches. Everything lives for the process only.
 */
public class DateUtil {
    /**
     * Milliseconds in 24 hours; daysBetween divides by it.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static EcouponData77 ecouponData;
    private static List<BenefitGroupItem> benefitGroups;
    private static List<?> breakfastDiscounts;
    private static List<HotelInfo> hotelList;
    private static NearPoiData nearPoiData;
    private static String couponTips;
    /**
     * Starts as an empty string, and clearSource resets it to one, so the getters never return
     * null.
     */
    private static String bookingSource = "";

    private static boolean needVerify;
    private static boolean verifyPageShowing;
    private static boolean securityVerifyShown;
    private static boolean debugEnabled;
    private static boolean requestLogEnabled;

    /**
     * Set to the current milliseconds by touch and its other names.
     */
    private static long lastActionTime;
    private static Date today = startOfDay(new Date());

    // ---- today and now ----

    private static Date startOfDay(Date date) {
        // Calendar.getInstance uses the default time zone, so 0:00 is the device's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Today at 0:00 (as of the last refresh). */
    public static Date getToday() {
        // Returns a copy, so a caller that changes the Date leaves today as it is.
        return new Date(today.getTime());
    }

    public static Date today() {
        return getToday();
    }

    /** Takes the date of today anew, e.g. when a page comes back after midnight. */
    public static void refresh() {
        today = startOfDay(new Date());
    }

    public static void refreshCurrentTime() {
        refresh();
    }

    public static void init() {
        refresh();
    }

    public static void preloadSearchDate() {
        refresh();
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** The wall-clock time of a place at the given UTC offset (hours), e.g. 8 for Beijing. */
    public static Date getCurrentDate(int timeZone) {
        long now = System.currentTimeMillis();
        // Adds the wanted offset and takes off the device's, which getOffset gives for this
        // instant including daylight time; e.g. timeZone 8 on a device at UTC+1 moves now forward
        // 7 hours, so the Date shown in device time reads as the clock at UTC+8.
        return new Date(now + timeZone * 3600000L - TimeZone.getDefault().getOffset(now));
    }

    /** The server's time; null while no server time is known. */
    public static Date getServerDate() {
        return null;
    }

    /** Records that the user did something now. */
    public static void touch() {
        lastActionTime = System.currentTimeMillis();
    }

    public static void recordClick() {
        touch();
    }

    public static void updateActionTime() {
        touch();
    }

    // ---- day comparisons ----

    public static boolean isBefore(Date first, Date second) {
        // Null on either side gives false.
        return first != null && second != null && first.before(second);
    }

    /** Whether the first date ("yyyy-MM-dd") is after the second. */
    public static boolean isAfter(String first, String second) {
        // A new format is made on each call, as SimpleDateFormat keeps parse state and cannot be
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.parse(first).after(format.parse(second));
        } catch (ParseException | NullPointerException e) {
            // An unparsable or null string gives false rather than throwing.
            return false;
        }
    }

    /** Whether the first date falls on an earlier day than the second. */
    public static boolean isBeforeDay(Date first, Date second) {
        // Time of day is ignored: 23:00 on one day is before 01:00 on the next, but 08:00 is not
        // before 20:00 on the same day.
        return first != null && second != null && startOfDay(first).before(startOfDay(second));
    }

    public static boolean isSameDate(Date first, Date second) {
        return first != null && second != null && startOfDay(first).equals(startOfDay(second));
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        // Each Calendar is read in its own time zone.
        return first != null && second != null && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** The number of days from start to end (negative when end is earlier). */
    public static int daysBetween(Date start, Date end) {
        long from = startOfDay(start).getTime();
        long to = startOfDay(end).getTime();
        // Rounding instead of cutting off keeps days whole across a daylight-time change: from one
        // midnight to the one two days later may be 47 hours, and 47 / 24 = 1.96 rounds to 2.
        return (int) Math.round((to - from) / (double) DAY_MS);
    }

    /** A stay is valid when check-in is today or later and check-out is after check-in. */
    public static boolean isDateRangeValid(Date checkIn, Date checkOut) {
        // Check-in is compared by day, so a time earlier today still counts; a check-out on the
        // check-in day gives 0 days and is invalid.
        return checkIn != null && checkOut != null && !isBeforeDay(checkIn, getCurrentDate())
                && daysBetween(checkIn, checkOut) > 0;
    }

    // ---- booking state ----

    public static EcouponData77 getEcouponData() {
        return ecouponData;
    }

    public static void setEcouponData(EcouponData77 data) {
        ecouponData = data;
    }

    public static List<BenefitGroupItem> getBenefitGroups() {
        return benefitGroups;
    }

    public static List<BenefitGroupItem> getBenefitGroupItems() {
        return benefitGroups;
    }

    public static List<BenefitGroupItem> getBenefitItems() {
        return benefitGroups;
    }

    public static void saveBenefitGroups(List<BenefitGroupItem> groups) {
        benefitGroups = groups;
    }

    public static void setBenefitGroupItems(List<BenefitGroupItem> groups) {
        benefitGroups = groups;
    }

    public static void setBenefitsListItems(List<BenefitGroupItem> groups) {
        benefitGroups = groups;
    }

    /** The breakfast discounts (BreakFastDiscountItem) chosen for the booking. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getBreakfastDiscountItems() {
        // The cast is not checked: the caller chooses T, and a wrong T fails only when an element
        // is used, with a ClassCastException.
        return (List<T>) breakfastDiscounts;
    }

    public static <T> List<T> getBreakfastDiscountList() {
        return getBreakfastDiscountItems();
    }

    public static void saveBreakfastDiscounts(List<?> discounts) {
        breakfastDiscounts = discounts;
    }

    public static void setBreakfastDiscountItems(List<?> discounts) {
        breakfastDiscounts = discounts;
    }

    public static void setBreakfastDiscountList(List<?> discounts) {
        breakfastDiscounts = discounts;
    }

    /** Whether breakfast discounts were chosen with the benefits. */
    public static boolean hasBreakfastBenefit() {
        return breakfastDiscounts != null && !breakfastDiscounts.isEmpty();
    }

    public static String getCouponTips() {
        return couponTips;
    }

    public static void setCouponTips(String tips) {
        couponTips = tips;
    }

    /** Hotels handed to the map screen; it takes them once and clears them. */
    public static List<HotelInfo> getHotelList() {
        // Reading does not clear the list; it stays until setHotelList or clearCache sets another.
        return hotelList;
    }

    public static void setHotelList(List<HotelInfo> hotels) {
        hotelList = hotels;
    }

    /** Sets the hotels handed to the map screen (null clears them). */
    public static void clearCache(List<HotelInfo> hotels) {
        hotelList = hotels;
    }

    /** Station data handed from the around-hotel page to the address picker. */
    public static void putCache(NearPoiData data) {
        nearPoiData = data;
    }

    public static NearPoiData getNearPoiData() {
        return nearPoiData;
    }

    /** Where the booking started (sent with the tracking events). */
    public static String getSource() {
        return bookingSource;
    }

    public static String getBookingSource() {
        return bookingSource;
    }

    public static String getSourceChannel() {
        return bookingSource;
    }

    public static void clearSource() {
        bookingSource = "";
    }

    public static void clearBookingSource() {
        clearSource();
    }

    // ---- security verify (gesture password) ----

    /** Whether the verify screen must open now: verification is due and not shown yet. */
    public static boolean needsSecurityVerify() {
        // E.g. after setNeedVerify(true) with no verify page open this is true; after
        // setSecurityVerifyShown(true) it is false until setNeedVerify(true) runs again.
        return needVerify && !verifyPageShowing && !securityVerifyShown;
    }

    public static void setNeedVerify(boolean need) {
        needVerify = need;
        // Only a new need clears the shown flag, so each round of verification can open the screen
        // once; setting false leaves the flag as it is.
        if (need) {
            securityVerifyShown = false;
        }
    }

    /**
     * This method and setLoginFlag only set the verify need.
     */
    public static void setDateFlag(boolean need) {
        setNeedVerify(need);
    }

    public static void setLoginFlag(boolean need) {
        setNeedVerify(need);
    }

    public static void setVerifyPageShowing(boolean showing) {
        verifyPageShowing = showing;
    }

    public static void setSecurityVerifyShown(boolean shown) {
        securityVerifyShown = shown;
    }

    // ---- debug panel ----

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugMode() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isRequestLogEnabled() {
        return requestLogEnabled;
    }

    public static void setRequestLogEnabled(boolean enabled) {
        requestLogEnabled = enabled;
    }
}
