/*
 * Posts the given JSON text through HttpClient.post, with no wait dialog; the answer or failure
 * reaches the callback on the main thread.
 */
package com.na517.log.net;

import android.content.Context;

import com.na517.net.HttpClient;

/**
 * Sends a batch of log records to the flight server's "UploadLog" action.
 */
public class LogUploader {

	public static void upload(Context context, String params, HttpClient.Callback callback) {
		HttpClient.post(context, params, "UploadLog", callback);
	}
}
