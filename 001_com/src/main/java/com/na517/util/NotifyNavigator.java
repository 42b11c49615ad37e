/*
 * Turns a push notice into navigation. intentFor builds the intent for the notice's screen, open
 * starts it at once, and updateBadgeCount mirrors the message count on the tab badge.
 */
package com.na517.util;

import android.content.Context;
import android.content.Intent;

import com.na517.model.AssociationInfo;
import com.na517.model.BaseMsg;
import com.na517.model.response.NewOrderInfo;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.TicketMsg;
import com.na517.view.BadgeView;
import com.na517.view.TabLayoutActivity;

import java.util.ArrayList;

/** What a flight notice does at once: it opens its screen, and the message badge shows the count. */
public class NotifyNavigator {

	/**
	 * Opens the notice's screen (it reads the notice as "notifyResult"). A ticket or refund notice's
	 * order page also reads "orderinfo": it gets the notice's order, still empty, which the page
	 * asks the server for.
	 */
	public static void open(Context context, BaseMsg msg, Class<?> screen) {
		context.startActivity(intentFor(context, msg, screen));
	}

	/** The intent that opens the notice's screen, at once or on a tap on the posted notice. */
	public static Intent intentFor(Context context, BaseMsg msg, Class<?> screen) {
		Intent intent = new Intent(context, screen);
		// Needed because the context may be an application or service context, which can only
		// start activities in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notifyResult", msg);
		// For ticket messages, a one-entry AssociationInfo carries only the order id and an empty
		// OrderInfoData.
		if (msg instanceof TicketMsg) {
			NewOrderInfo order = new NewOrderInfo();
			order.OrderId = ((TicketMsg) msg).orderId;
			order.OrderInfo = new OrderInfoData();
			AssociationInfo orders = new AssociationInfo();
			orders.orderInfos = new ArrayList<>();
			orders.orderInfos.add(order);
			intent.putExtra("orderinfo", orders);
		}
		return intent;
	}

	/** The tab's message badge shows the count (hidden at 0) while the tabs are open. */
	public static void updateBadgeCount(int count) {
		// Static field on the tab activity; when it is null, nothing happens. Zero or negative
		// counts hide the badge.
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
