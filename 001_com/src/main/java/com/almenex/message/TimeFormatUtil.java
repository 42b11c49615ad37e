/*
 * Turns a number of seconds into a clock-style countdown text.
 */
package com.almenex.message;

import java.util.Locale;

/**
 * Countdown texts.
 */
public class TimeFormatUtil {

    /** "mm:ss" for the seconds, or "h:mm:ss" from one hour on. */
    public static String formatSeconds(long seconds) {
        // Negative input shows as "00:00". For example, 125 gives "02:05" and 3725 gives "1:02:05"
        // (1 h, 2 min, 5 s); Locale.US keeps the digits ASCII.
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
