/*
 * Turns the server's flight time text into the dates, clock times, day labels, weekdays and
 * durations the flight screens show, and finds carrier logos and cities for those screens. Every
 * formatter that takes a string goes through parseDate with a null format, so all of them accept
 * the same three server patterns and give "" (or, for creation times, the raw text) when none
 * fits. getCarrierIconRes depends on init having stored a context first; until then it always
 * answers the plane icon. The city look-ups copy the matching FlightBase_CityAirport into a new
 * City.
 */
package com.almenex.traval;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.almenex.traval.entity.FlightBase_CityAirport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates, times, carrier icons and cities of the flight screens. Flight times come from the server
 * as "yyyy-MM-dd HH:mm:ss" text (also read without seconds, or as a plain date).
 */
public class FlightUtils {

    /**
     * Longest pattern first: SimpleDateFormat.parse(String) may stop before the end of the text,
     * so a date-only pattern tried first would accept a full time and drop the clock part. In this
     * order, a text with minutes but no seconds fails the first pattern and is read by the second.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, and that field counts Sunday as 1, so Sunday has to
     * come first.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Only the application context is stored, so this static field ties no Activity's lifetime to
     * the class.
     */
    private static Context appContext;

    /** Keeps the application context for the carrier icon look-ups. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Adds the fragment over the container and puts the step on the back stack. */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // the added fragment can then be missing after the activity is recreated. Popping the back
        // stack entry named by tag removes the fragment again.
        fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Reads a server time; a null format tries the server's patterns. Null when unreadable. */
    public static Date parseDate(String text, SimpleDateFormat format) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // A given format is the only one tried: a mismatch returns null and does not fall back to
        // the server patterns.
        if (format != null) {
            try {
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
        // A new SimpleDateFormat is built for every attempt; that class is not thread-safe, so no
        // instance is shared between calls.
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** "HH:mm" of a server time, "" when unreadable. */
    public static String formatTime(String dateTime) {
        Date date = parseDate(dateTime, null);
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /** "M月d日" of a server time, "" when unreadable. */
    public static String formatDay(String dateTime) {
        Date date = parseDate(dateTime, null);
        return date == null ? "" : new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm" of the order's creation time, the text itself when unreadable. */
    public static String formatCreateTime(String dateTime) {
        Date date = parseDate(dateTime, null);
        // An unreadable creation time is shown as received rather than blanked; only a null
        // becomes "".
        return date == null ? (dateTime == null ? "" : dateTime) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd", the form the search request sends; "" for null. */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd" of a server time. */
    public static String formatDate(String dateTime) {
        return formatDate(parseDate(dateTime, null));
    }

    /** [0] month, [1] day, [2] weekday ("周一"), [3] year; null for a null date. */
    public static String[] splitDate(Date date) {
        if (date == null) {
            return null;
        }
        // Uses the default time zone, as parseDate does, so the fields match the parsed clock
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1: a date in March gives "3".
        return new String[]{String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                formatWeek(date), String.valueOf(calendar.get(Calendar.YEAR))};
    }

    /** "周一" .. "周日"; "" for null. */
    public static String formatWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "今天", "明天", "后天" for the next days, else the weekday. */
    public static String getWeekDesc(Date date) {
        if (date == null) {
            return "";
        }
        int days = daysFromToday(date);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == 2) {
            return "后天";
        }
        return formatWeek(date);
    }

    private static int daysFromToday(Date date) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        // Both ends are set to midnight, so the difference is a whole number of days, except
        // across a daylight-saving change where a day lasts 23 or 25 hours. Rounding turns 0.96 or
        // 1.04 into 1. Past dates give negative counts and fall through to the weekday in
        // getWeekDesc.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Calendar.add carries into month and year, so the last day of a month plus 1 is the first day
     * of the next month; negative days go back. The date must not be null, because setTime reads
     * it.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Flying time between two server times, as "2小时5分"; "" when unreadable. */
    public static String getFlightDuration(String departTime, String arriveTime) {
        Date depart = parseDate(departTime, null);
        Date arrive = parseDate(arriveTime, null);
        // An arrival earlier than the departure gives "" rather than a negative duration.
        if (depart == null || arrive == null || arrive.before(depart)) {
            return "";
        }
        // Leftover seconds are dropped by the integer division.
        long minutes = (arrive.getTime() - depart.getTime()) / 60000;
        StringBuilder sb = new StringBuilder();
        if (minutes / 60 > 0) {
            sb.append(minutes / 60).append("小时");
        }
        // For 125 minutes this gives "2小时5分", and for 120 minutes "2小时" with no minute part. For 0
        // minutes it gives "0分", so a readable pair never yields an empty text.
        if (minutes % 60 > 0 || minutes == 0) {
            sb.append(minutes % 60).append("分");
        }
        return sb.toString();
    }

    /** The aircraft type as shown beside the flight number ("" when the flight has none). */
    public static String getCraftTypeName(String craftType) {
        return craftType == null ? "" : craftType.trim();
    }

    /**
     * The carrier's logo: the drawable "airline_" + lower-case carrier, or the plane icon when the
     * app has no logo of that carrier.
     */
    public static int getCarrierIconRes(String carrier) {
        if (appContext != null && !TextUtils.isEmpty(carrier)) {
            // Locale.US keeps lower-casing independent of the device language (a Turkish locale
            // would not turn "I" into "i"). A carrier "CA" looks for "airline_ca"; getIdentifier
            // answers 0 when no such drawable exists.
            int id = appContext.getResources().getIdentifier("airline_" + carrier.trim().toLowerCase(Locale.US), "drawable", appContext.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.fly_icon;
    }

    /** The list city whose code is the given one, as a City; null when none. */
    public static City findCityByCode(String code, List<FlightBase_CityAirport> cities) {
        if (TextUtils.isEmpty(code) || cities == null) {
            return null;
        }
        for (FlightBase_CityAirport item : cities) {
            // CityCode is compared ignoring case and CityNo exactly. The first matching entry
            // wins, and null entries are skipped.
            if (item != null && (code.equalsIgnoreCase(item.CityCode) || code.equals(item.CityNo))) {
                return toCity(item);
            }
        }
        return null;
    }

    /** The list city of that name (a trailing "市" ignored), as a City; null when none. */
    public static City findCityByName(String name, List<FlightBase_CityAirport> cities) {
        if (TextUtils.isEmpty(name) || cities == null) {
            return null;
        }
        // "北京市" also matches an entry stored as "北京". A name without the suffix is compared only
        // as given, so "北京" does not match "北京市".
        String shortName = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        for (FlightBase_CityAirport item : cities) {
            if (item != null && item.CityName != null && (item.CityName.equals(name) || item.CityName.equals(shortName))) {
                return toCity(item);
            }
        }
        return null;
    }

    /**
     * Only name, code, English name and group are copied; the other City fields keep their
     * defaults.
     */
    private static City toCity(FlightBase_CityAirport item) {
        City city = new City();
        city.cityName = item.CityName;
        city.cityCode = item.CityCode;
        city.cityNameEn = item.CityEName;
        city.cityGroup = item.CityGroup;
        return city;
    }
}
