/*
 * Runs every request on a shared cached thread pool and hands the outcome back through a
 * main-looper Handler, so callbacks always run on the main thread. A generation counter ties each
 * request to the moment it was sent. cancelRequests raises it, and an answer that arrives under an
 * older number is dropped before any dialog or callback handling. request differs from post only
 * in showing one shared LoadingDialog, which the answer of a loading request closes.
 */
package com.na517.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.na517.util.LogUtil;
import com.na517.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the flight server: the JSON parameters are POSTed to baseUrl + "/" + action on a
 * worker thread and the answer text (or the failure) is handed to the callback on the main
 * thread. The address is a setting: the system property "na517.baseUrl", by default this
 * machine.
 */
public class HttpClient {

	/** Receives the answer of one request on the main thread. */
	public interface Callback {
		void onSuccess(String result);

		void onError(NetError error);
	}

	/**
	 * Read when the class loads; it is public and not final, and each request uses the value
	 * current when its worker runs.
	 */
	public static String baseUrl = System.getProperty("na517.baseUrl",
			"http://127.0.0.1:8080/na517");

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Requests started before the last cancelRequests() get no callback. */
	private static volatile int generation = 0;
	/**
	 * Only one dialog is held at a time; request dismisses the previous one before showing a new
	 * one.
	 */
	private static LoadingDialog loadingDialog;

	/** Sends without showing anything. */
	public static void post(Context context, String json, String action, Callback callback) {
		send(json, action, callback, false);
	}

	/** Sends while a wait dialog covers the calling screen. */
	public static void request(Context context, String json, String action, Callback callback) {
		// A dialog is shown only over an Activity that is not finishing; any other context sends
		// without one.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dismissLoading();
			loadingDialog = new LoadingDialog(context, 0, "正在加载，请稍候...");
			loadingDialog.show();
		}
		send(json, action, callback, true);
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	/** Drops the answers of every request still running. */
	public static void cancelRequests() {
		generation++;
		dismissLoading();
	}

	private static void send(final String json, final String action, final Callback callback,
			final boolean loading) {
		// Captured on the calling thread so that a cancel between sending and answering can be
		// detected.
		final int myGeneration = generation;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				NetError error = null;
				try {
					result = postJson(baseUrl + "/" + action, json);
				} catch (HttpStatusException e) {
					error = new NetError(e.status, e.getMessage());
				} catch (IOException e) {
					error = new NetError(NetError.NETWORK, e.getMessage());
				}
				LogUtil.debug("HttpClient", action + " -> " + (error == null ? result : error.message));
				final String answer = result;
				final NetError failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a request is sent at generation 3, then cancelRequests raises
						// the counter to 4; the answer sees 3 != 4 and is dropped, leaving the
						// dialog and callback untouched.
						if (myGeneration != generation) {
							return;
						}
						if (loading) {
							// Closes whichever dialog is held at this moment.
							dismissLoading();
						}
						// A null callback, as LogSender passes, simply discards the outcome.
						if (callback == null) {
							return;
						}
						if (failure == null) {
							callback.onSuccess(answer);
						} else {
							callback.onError(failure);
						}
					}
				});
			}
		});
	}

	private static String postJson(String address, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// The connection may take up to 15 s and reading up to 30 s; either timeout raises an
			// IOException and so becomes a NETWORK error.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty one.
			out.write((json == null ? "" : json).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an error that carries
			// that status.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(status, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			// The whole body is buffered before it is decoded, so a multi-byte UTF-8 character
			// split across two reads stays intact.
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs on success and after every exception, releasing the connection.
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
