/*
 * Writes the loader's messages to the Android log under one tag, with debug output gated by
 * BuildConfig.LOG_DEBUG.
 */
package com.priderex.caesar.sdk.dload;

import android.util.Log;

import com.priderex.caesar.sdk.BuildConfig;

/**
 * Log of the dex loader: progress only in a LOG_DEBUG build, errors always.
 */
public class DloadLog {
    private static final String TAG = "PriderexDload";

    public static void log(String msg) {
        // The caller still builds the message string when this is false; only the write is
        // skipped.
        if (BuildConfig.LOG_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
