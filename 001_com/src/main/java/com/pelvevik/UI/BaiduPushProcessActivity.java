/*
 * A screen with no layout: it copies the incoming extras into an intent for MainActivity, starts
 * it and finishes at once.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a tapped Baidu push notification: PushMessageReceiver sends the notification's intent here
 * with isPush set, and it goes on with all its extras to the main screen, whose ProcessIntent opens
 * the message (url, userToken, notification_title).
 */
public class BaiduPushProcessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task,
		// delivering the extras through onNewIntent instead of creating it again, and drops any
		// screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
