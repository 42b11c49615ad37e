/*
 * Handles log requests on the IntentService worker thread: reads the "Content" JSON text and
 * "LogType" from the intent's extras, and passes the parsed object to the shared LogSender.
 * Unparseable content is only printed.
 */
package com.na517.uas;

import android.app.IntentService;
import android.content.Intent;

import com.na517.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogService extends IntentService {

	public LogService() {
		super("CrashService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			String content = intent.getExtras().getString("Content");
			int type = intent.getExtras().getInt("LogType");
			LogUtil.info("TAG", "log:" + type);
			LogUtil.info("TAG", "content:" + content);
			JSONObject jos = new JSONObject(content);
			LogSender.getInstance(this).send(type, jos);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
