/*
 * Writes debug lines to the Android log, tagging each with the caller's class name.
 */
package com.quabelio.hudata.util;

import android.util.Log;

/**
 * Debug log of the HUD analytics, tagged with the simple name of the class that writes it.
 */
public class DebugLog {

    /**
     * Public and mutable: setting it to false silences every log call.
     */
    public static boolean debug = true;

    public static void log(Class<?> cls, String msg) {
        if (debug) {
            Log.d(cls.getSimpleName(), msg);
        }
    }
}
