/*
 * Server text is read by the private parse, which tries each known pattern in turn, and written
 * out through format in the default locale. convert joins the two, and the display helpers are
 * fixed output patterns on top of it. Day counts clear the time of day before comparing, so they
 * depend only on calendar dates in the default time zone.
 */
package com.na517.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.na517.model.Holiday;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time helpers of the flight module. Server times come as "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
 */
public class DateUtil {

	/** Flights can be searched for today and the 179 days after it. */
	private static final int SEARCH_DAYS = 179;

	/**
	 * Longest pattern first matters: parse stops at the first pattern that succeeds, and a shorter
	 * pattern would also accept the start of a longer text and drop its time.
	 */
	private static final String[] SERVER_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	public static String format(Calendar calendar, String pattern) {
		return format(calendar.getTime(), pattern);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String format(Date date, String pattern) {
		// A new formatter is made on each call, using the default locale.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Rewrites a time text from one pattern to another. A null input pattern accepts any of the
	 * server formats; a null output pattern gives "yyyy-MM-dd". Text that does not parse is
	 * answered unchanged ("" for null).
	 */
	public static String convert(String fromPattern, String toPattern, String text) {
		Date date = parse(fromPattern, text);
		if (date == null) {
			// Example: "abc" comes back as "abc", and null comes back as "".
			return text == null ? "" : text;
		}
		return format(date, toPattern == null ? "yyyy-MM-dd" : toPattern);
	}

	/** A server time as "yyyy年MM月dd日 HH:mm". */
	public static String formatDate(String text) {
		return convert(null, "yyyy年MM月dd日 HH:mm", text);
	}

	/** A server time as "MM-dd HH:mm". */
	public static String formatTime(String text) {
		return convert(null, "MM-dd HH:mm", text);
	}

	/** A time in epoch milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/** The weekday ("周一" ...) of a "yyyy-MM-dd" date, "" when it does not parse. */
	public static String getWeek(String date) {
		// Any of the server patterns is accepted, so a text that includes a time also gives its
		// weekday.
		Date d = parse(null, date);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Whole days from today to the calendar's day (negative for a past day). */
	public static double getDaysFromToday(Calendar calendar) {
		// Cloned so that clearing the time does not change the caller's calendar.
		Calendar day = (Calendar) calendar.clone();
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		// Dividing by one day in milliseconds and rounding absorbs 23- or 25-hour days around
		// daylight-saving changes; for example, tomorrow at 18:00 counts as 1.
		return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	/** Whether a departure time (epoch milliseconds) lies within the searchable days. */
	public static boolean isValidDate(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		double days = getDaysFromToday(calendar);
		// Both ends are included, so today through today plus 179, 180 days in all, pass.
		return days >= 0 && days <= SEARCH_DAYS;
	}

	/**
	 * Whether the clock time of a server time text lies in [fromHour, toHour), e.g. 6 and 12 for
	 * 06:00-11:59. Text without a time does not match.
	 */
	public static boolean isTimeInRange(String time, int fromHour, int toHour) {
		// A date-only text parses as midnight, which gives hour 0.
		Date date = parse(null, time);
		if (date == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return hour >= fromHour && hour < toHour;
	}

	/**
	 * The holidays the calendar marks, kept as a JSON list under "holidays" in the settings
	 * "na517_config" (an online configuration writes it); empty when none are kept.
	 */
	public static ArrayList<Holiday> getHolidays(Context context) {
		String json = context.getSharedPreferences("na517_config", Context.MODE_PRIVATE)
				.getString("holidays", null);
		ArrayList<Holiday> holidays = new ArrayList<Holiday>();
		if (!StringUtil.isEmpty(json)) {
			List<Holiday> list = JSON.parseArray(json, Holiday.class);
			if (list != null) {
				holidays.addAll(list);
			}
		}
		return holidays;
	}

	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		String[] patterns = pattern == null ? SERVER_PATTERNS : new String[] { pattern };
		for (String p : patterns) {
			try {
				// The text is trimmed first; the formatter is lenient by default, so the first
				// pattern whose fields can be read wins.
				return new SimpleDateFormat(p, Locale.getDefault()).parse(text.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	private static void clearTime(Calendar calendar) {
		// HOUR_OF_DAY is set rather than HOUR, so afternoon times are cleared too.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
