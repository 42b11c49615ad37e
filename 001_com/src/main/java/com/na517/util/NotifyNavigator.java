package com.na517.util;

import android.content.Context;
import android.content.Intent;

import com.na517.model.BaseMsg;
import com.na517.view.BadgeView;
import com.na517.view.TabLayoutActivity;

/** What a flight notice does at once: it opens its screen, and the message badge shows the count. */
public class NotifyNavigator {

	/** Opens the notice's screen (it reads the notice as "notifyResult"). */
	public static void open(Context context, BaseMsg msg, Class<?> screen) {
		Intent intent = new Intent(context, screen);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notifyResult", msg);
		context.startActivity(intent);
	}

	/** The tab's message badge shows the count (hidden at 0) while the tabs are open. */
	public static void updateBadgeCount(int count) {
		BadgeView badge = TabLayoutActivity.msgBadgeView;
		if (badge == null) {
			return;
		}
		if (count <= 0) {
			badge.hide();
		} else {
			badge.setText(String.valueOf(count));
			badge.show();
		}
	}
}
