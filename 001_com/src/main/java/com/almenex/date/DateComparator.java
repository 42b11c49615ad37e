/*
 * Adds a day count over strings on top of DateUtils.getDaysBetween and turns any parse failure
 * into 0.
 */
package com.almenex.date;

import com.almenex.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Day comparisons of the flight screens (see DateUtils); flight times come as "yyyy-MM-dd HH:mm".
 */
public class DateComparator extends DateUtils {

    /** Calendar days from the second date-time to the first; 0 when either does not parse. */
    public static int daysBetween(String first, String second) {
        // The pattern stops after the day, so the time part of a "yyyy-MM-dd HH:mm" value is
        // ignored; a new formatter is made on every call, so no SimpleDateFormat is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return getDaysBetween(format.parse(first).getTime(), format.parse(second).getTime());
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
