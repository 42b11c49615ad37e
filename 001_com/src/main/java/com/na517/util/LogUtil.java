/*
 * Thin wrappers over android.util.Log at the debug, info, warn and error levels.
 */
package com.na517.util;

import android.util.Log;

/**
 * Log output of the flight module, written to the system log under the caller's tag.
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		// String.valueOf makes a null message log as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
