/*
 * Handles the push service's bind answers on the IntentService worker thread and stores the
 * channel and user ids through SharedPreferencesMgr under push_channelid and push_userid. Answers
 * for other methods, failed binds and unreadable content are dropped without touching the stored
 * ids.
 */
package com.pelvevik.UI;

import android.app.IntentService;
import android.content.Intent;

import com.almenex.util.Logger;
import com.pelvevik.Common.SharedPreferencesMgr;

import org.json.JSONObject;

/**
 * Takes the Baidu push service's answers that PushMessageReceiver passes on (action
 * bccsclient.action.RESPONSE with method, errcode and content). A successful bind keeps the
 * channel id and user id that the requests send as CHANNEL_ID and PUSH_TOKEN.
 */
public class BaiduPushBindCallbackService extends IntentService {

	public static final String TAG = "BaiduPushBindCallbackService";

	public BaiduPushBindCallbackService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Only method_bind answers go on; a null intent or any other method ends here.
		if (intent == null || !"method_bind".equals(intent.getStringExtra("method"))) {
			return;
		}
		// A missing errcode counts as -1, so an answer without a code is treated as a failed bind.
		int errorCode = intent.getIntExtra("errcode", -1);
		if (errorCode != 0) {
			Logger.debug(TAG, "bind failed: " + errorCode);
			return;
		}
		try {
			JSONObject params = new JSONObject(intent.getStringExtra("content")).getJSONObject("response_params");
			// optString does not throw on a missing field, so a bind answer lacking channel_id or
			// user_id still overwrites the stored value.
			SharedPreferencesMgr.putString("push_channelid", params.optString("channel_id"));
			SharedPreferencesMgr.putString("push_userid", params.optString("user_id"));
		} catch (Exception e) {
			Logger.debug(TAG, "bind answer not readable: " + e.getMessage());
		}
	}
}
