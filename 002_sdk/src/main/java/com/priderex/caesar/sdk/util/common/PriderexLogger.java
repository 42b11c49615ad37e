/*
 * Thin wrappers over android.util.Log under the fixed tag PriderexDid. Most methods print only
 * when BuildConfig.LOG_DEBUG is set, and two always print. timeConsumeStat shares one static
 * timestamp across all callers to report the time between successive calls.
 */
package com.priderex.caesar.sdk.util.common;

import android.util.Log;

import com.priderex.caesar.sdk.BuildConfig;

/**
 * Log of the device-id SDK. d/i/e/timeConsumeStat write only in a LOG_DEBUG build; neccesary and
 * eCreatenew always write. timeConsumeStat logs the milliseconds since its previous call.
 */
public class PriderexLogger {
    private static final String TAG = "PriderexDid";

    /**
     * Starts at class load, so the first timeConsumeStat reports the time since the class was
     * initialized.
     */
    private static long lastStat = System.currentTimeMillis();

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg, t);
        }
    }

    public static void neccesary(String msg) {
        Log.i(TAG, msg);
    }

    public static void eCreatenew(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static synchronized void timeConsumeStat(String label) {
        long now = System.currentTimeMillis();
        if (BuildConfig.LOG_DEBUG) {
            Log.d(TAG, label + " " + (now - lastStat) + "ms");
        }
        // Updated even when logging is off; with calls at 1000 and 1250 ms, the second prints
        // "label 250ms".
        lastStat = now;
    }
}
