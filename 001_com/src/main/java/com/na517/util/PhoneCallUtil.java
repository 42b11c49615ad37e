/*
 * Opens the dialer for a trimmed phone number; empty input does nothing.
 */
package com.na517.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number filled in (the user places the call).
 */
public class PhoneCallUtil {

	public static void dial(Activity activity, String phone) {
		if (StringUtil.isEmpty(phone)) {
			return;
		}
		// ACTION_DIAL needs no call permission.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
	}
}
