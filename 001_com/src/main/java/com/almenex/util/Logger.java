/*
 * Writes debug, info, warning and error lines to logcat. Every longer-named method forwards to d,
 * i, w or e, so a change to one level's four core methods reaches all its aliases.
 */
package com.almenex.util;

import android.util.Log;

/**
 * Logcat wrapper of the app. LogUtil, LogUtils and AppLogger are the same logger under the names
 * other screens use.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
