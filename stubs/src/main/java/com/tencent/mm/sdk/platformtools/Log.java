package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for the old WeChat SDK log helper (com.tencent.mm.sdk.platformtools.Log): writes to
 * the Android log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
