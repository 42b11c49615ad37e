/*
 * Stateless entry point whose init forwards the context to AppConfig.init and the member id to
 * LocalOrderStore.
 */
package com.na517;

import android.app.Activity;
import android.content.Context;

import com.na517.util.LocalOrderStore;

/**
 * Entry of the flight module for the host app, called before a flight screen is opened: keeps
 * the application context and the host's signed-in member as the module's user ("" or null
 * for a guest, whose orders are then kept on the device).
 */
public class Na517Client {

	/**
	 * @param type the host's channel type (3 for this app)
	 * @param appId the host's id at the flight service
	 * @param memberId the signed-in member, null or "" for a guest
	 * @param extra not used by the module
	 */
	public static void init(Context context, Activity activity, int type, String appId,
			String memberId, Object extra) {
		AppConfig.init(context);
		// AppConfig.init keeps only the first context, so a repeated call leaves the context as it
		// was and passes the new member id on again.
		LocalOrderStore.setUserName(context, memberId);
	}
}
