/*
 * Keeps one instance that holds the application context, and wraps each record as {"LogType": ..,
 * "Content": {..}} for an HttpClient.post with no dialog.
 */
package com.na517.uas;

import android.content.Context;

import com.na517.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one log record (crash or user-action) to the flight server's "UploadLog" action.
 */
public class LogSender {

	private static LogSender instance;
	private final Context context;

	private LogSender(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LogSender getInstance(Context context) {
		if (instance == null) {
			instance = new LogSender(context);
		}
		return instance;
	}

	public void send(int logType, JSONObject content) {
		try {
			JSONObject record = new JSONObject();
			record.put("LogType", logType);
			record.put("Content", content);
			// No callback is given, so the server's answer and any failure are discarded, and this
			// method retries nothing.
			HttpClient.post(context, record.toString(), "UploadLog", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
