/*
 * Shows short toasts from either literal text or a string resource id, built and shown in one
 * call.
 */
package com.na517.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the flight module.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
