/*
 * Builds and posts a status-bar notification for a message. The message id serves as both the
 * notification id and the PendingIntent request code, so each message gets its own entry and its
 * own tap target.
 */
package com.na517.util.data;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import android.support.v4.app.NotificationCompat;

import com.na517.flight.OtherMsgActivity;
import com.na517.model.BaseMsg;
import com.na517.model.OtherMsg;
import com.na517.util.NotifyNavigator;

/**
 * Posts a flight notice in the status bar under the notice's id (the opened screen cancels it with
 * that id); a tap opens the notice's screen as NotifyNavigator.open does.
 */
public class NotificationHelper {

	static final String CHANNEL = "na517_notify";

	private final Context context;

	public NotificationHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/** A system notice opens the message page. */
	public void show(OtherMsg msg) {
		show(msg, OtherMsgActivity.class);
	}

	public void show(BaseMsg msg, Class<?> screen) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 on; recreating an existing channel id changes nothing,
		// so this can run on every post.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "机票通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent with the same id, and a
		// repeated id also replaces the notification already shown.
		PendingIntent tap = PendingIntent.getActivity(context, msg.id, NotifyNavigator.intentFor(context, msg, screen),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.title)
				.setContentText(msg.msgDesc)
				.setAutoCancel(true)
				.setContentIntent(tap);
		manager.notify(msg.id, builder.build());
	}
}
