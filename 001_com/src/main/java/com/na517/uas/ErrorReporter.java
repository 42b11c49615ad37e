/*
 * The page and click hooks only write debug lines through LogUtil. report is the only method that
 * sends anything: it packs an exception into JSON and starts LogService with it.
 */
package com.na517.uas;

import android.content.Context;
import android.content.Intent;

import com.na517.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * User-action statistics of the flight module: page shows, clicks by event number and caught
 * exceptions. Exceptions go to the log service (LogService) as log type ERROR.
 */
public class ErrorReporter {

	public static final int LOG_TYPE_ERROR = 1;

	public static void onResume(Context context) {
		LogUtil.debug("ErrorReporter", "page resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		LogUtil.debug("ErrorReporter", "page pause " + context.getClass().getSimpleName());
	}

	/** The page was left for good (stopped). */
	public static void onUnRegister(Context context) {
		LogUtil.debug("ErrorReporter", "page stop " + context.getClass().getSimpleName());
	}

	/** A click on the control numbered eventId, with an optional value. */
	public static void onClick(Context context, String eventId, String value) {
		LogUtil.debug("ErrorReporter", "click " + eventId + (value == null ? "" : " " + value));
	}

	/** A click on the control numbered eventId, with a named value. */
	public static void onClick(Context context, String eventId, String key, String value) {
		// The key and value are joined as "key=value" and logged as the single value.
		onClick(context, eventId, key + "=" + value);
	}

	/** Hands a caught exception to the log service. */
	public static void report(Context context, Exception e) {
		// Printed before the null check, so the exception appears in the local log even when it
		// cannot be sent.
		e.printStackTrace();
		if (context == null) {
			return;
		}
		try {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			JSONObject content = new JSONObject();
			// Page is the class name of the context that was passed in, such as the reporting
			// Activity.
			content.put("Page", context.getClass().getName());
			content.put("Exception", String.valueOf(e));
			content.put("StackTrace", trace.toString());
			Intent intent = new Intent(context, LogService.class);
			intent.putExtra("Content", content.toString());
			intent.putExtra("LogType", LOG_TYPE_ERROR);
			// The JSON travels as text in the Content extra, with LOG_TYPE_ERROR in LogType.
			context.startService(intent);
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
	}
}
