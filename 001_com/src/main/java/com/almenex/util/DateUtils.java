/*
 * Works on local midnights: startOfDay cuts a time to 00:00 of its day in the default time zone.
 * The day counts, same-day checks and comparisons all go through it, so the hour of either
 * argument never matters. The many week-name and day-count methods are aliases of getWeekOfDate
 * and getDaysBetween.
 */
package com.almenex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the booking screens: week-day names, day counts and day comparisons.
 */
public class DateUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Whole days from the second time to the first (first − second), counted by calendar day. */
    public static int getDaysBetween(long first, long second) {
        // Rounding absorbs days that are 23 or 25 hours long. For example, 18:00 on one day and
        // 08:00 two days earlier become midnights 48 hours apart, which gives 2; 00:30 and 23:30
        // of the day before give 1.
        return (int) Math.round((startOfDay(first) - startOfDay(second)) / (double) DAY_MS);
    }

    public static int getDaysBetween(Date first, Date second) {
        return getDaysBetween(first.getTime(), second.getTime());
    }

    public static int daysBetween(Date first, Date second) {
        return getDaysBetween(first, second);
    }

    /** Whole days from today to the date (negative when it is past). */
    public static int getDaysFromNow(Date date) {
        // Measured against the current time, so today gives 0 and yesterday gives -1, whatever the
        // hour.
        return getDaysBetween(date.getTime(), System.currentTimeMillis());
    }

    public static boolean isSameDay(long first, long second) {
        return startOfDay(first) == startOfDay(second);
    }

    /** Compares two dates by day: negative, 0 or positive as the first is earlier, the same, later. */
    public static int compare(Date first, Date second) {
        return Long.compare(startOfDay(first.getTime()), startOfDay(second.getTime()));
    }

    /** Compares two "yyyy-MM-dd" days as {@link #compare(Date, Date)}; text that is no such day compares as text. */
    public static int compare(String first, String second) {
        // A new SimpleDateFormat on each call means no parsing state is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return compare(format.parse(first), format.parse(second));
        } catch (java.text.ParseException e) {
            // If either text fails to parse, plain string order decides, e.g. "abc" against "abd"
            // gives a negative value.
            return first.compareTo(second);
        }
    }

    /** "周一" ... "周日" for the date. */
    public static String getWeekOfDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekOfDate(Date date) {
        return getWeekOfDate(date.getTime());
    }

    public static String getWeekOfCalendar(Calendar calendar) {
        return getWeekOfDate(calendar.getTimeInMillis());
    }

    public static String getWeekOfCalendar(Date date) {
        return getWeekOfDate(date.getTime());
    }

    public static String getWeekName(Date date) {
        return getWeekOfDate(date.getTime());
    }

    /** "yyyy-MM-dd" of the date. */
    public static String formatDate(Date date) {
        // A null date gives "" instead of being formatted.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
