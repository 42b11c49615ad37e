/*
 * Handles broadcasts from the push service by action: plain messages are only logged, method
 * results are forwarded to BaiduPushBindCallbackService as a "bccsclient.action.RESPONSE" intent,
 * and notification clicks open BaiduPushProcessActivity in a new task with isPush set to true.
 */
package com.pelvevik.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almenex.util.Logger;

public class PushMessageReceiver extends BroadcastReceiver {

	/** TAG to Log */
	public static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, ">>> Receive intent: \r\n" + intent);
		if (intent != null
				&& intent.getAction() != null
				&& intent.getAction().equals(
						"com.baidu.android.pushservice.action.MESSAGE")) {
			if (intent.getExtras() != null) {
				String message = intent.getExtras().getString(
						"message_string");
				Logger.info(TAG, "onMessage: " + message);
			}

		} else if (intent != null
				&& intent.getAction().equals(
						"com.baidu.android.pushservice.action.RECEIVE")) {

			String method = intent
					.getStringExtra("method");

			// 返回结果的错误码
			int errorCode = intent.getIntExtra("error_msg",
					0);

			// content 为具体的返回内容
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			Logger.debug(TAG, "onMessage: method : " + method);
			Logger.debug(TAG, "onMessage: result : " + errorCode);
			Logger.debug(TAG, "onMessage: content : " + content);
			Intent i = new Intent("bccsclient.action.RESPONSE");
			i.putExtra("method", method);
			i.putExtra("errcode", errorCode);
			i.putExtra("content", content);
			i.setClass(context, BaiduPushBindCallbackService.class);
			// startService can throw IllegalStateException when the app is in the background on
			// newer platform versions; the exception is swallowed, so the result is dropped.
			try {
				context.startService(i);
			} catch (IllegalStateException ex) {
				// 不处理
			}

		} else if (intent != null
				&& intent.getAction().equals(
						"com.baidu.android.pushservice.action.notification.CLICK")) {
			// 点击通知
			Logger.debug(TAG, "intent="+intent.toUri(0));
			// The received intent itself is retargeted, so every notification extra reaches the
			// activity; FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an
			// activity.
			intent.setClass(context, BaiduPushProcessActivity.class);// 重新定向到BaiduPushProcessActivity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isPush", true);
			context.startActivity(intent);
		}
	}
}
