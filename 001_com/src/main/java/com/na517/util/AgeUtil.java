/*
 * Both public checks first reduce the input to a birth Date through birthday and parse, and answer
 * false or invalid when that fails. Ages are whole years counted from calendar fields, so the
 * child test depends on whether the birthday has already passed in the flight's year.
 */
package com.na517.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Passenger ages for the child fare: a child is at least 2 and under 12 years old on the flight
 * date. The birth date comes from an identity card number (source 0) or a birthday text
 * "yyyy-M-d" (source 1).
 */
public class AgeUtil {

	private static final int CHILD_MIN_AGE = 2;
	private static final int CHILD_MAX_AGE = 12;

	/** True when the passenger is a child on the flight date (flightDate "yyyy-MM-dd"). */
	public static boolean isChildAge(String flightDate, String value, int source) {
		Date birthday = birthday(value, source);
		Date day = parse(flightDate, "yyyy-MM-dd");
		if (birthday == null || day == null) {
			return false;
		}
		int age = age(birthday, day);
		return age >= CHILD_MIN_AGE && age < CHILD_MAX_AGE;
	}

	/** True when no birth date can be read from the value, or it lies after today. */
	public static boolean isBirthdayInvalid(String value, int source, int flag) {
		Date birthday = birthday(value, source);
		return birthday == null || birthday.after(new Date());
	}

	private static Date birthday(String value, int source) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		if (source == 0) {
			// An 18-character number holds the birth date as yyyyMMdd at characters 6 to 13.
			if (text.length() == 18) {
				return parse(text.substring(6, 14), "yyyyMMdd");
			} else if (text.length() == 15) {
				// A 15-character number holds only yyMMdd at characters 6 to 11, so the century 19
				// is put in front.
				return parse("19" + text.substring(6, 12), "yyyyMMdd");
			}
			return null;
		}
		return parse(text, "yyyy-M-d");
	}

	private static Date parse(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Strict parsing rejects impossible dates such as month 13 or February 30 instead of
		// rolling them over.
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int age(Date birthday, Date day) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar now = Calendar.getInstance();
		now.setTime(day);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off while the flight's month and day come before the birthday's.
		// Example: born 2010-06-15, flying 2022-06-14 gives 12 - 1 = 11, still a child; on
		// 2022-06-15 the age is 12 and the test fails.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
