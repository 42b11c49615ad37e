/*
 * Maps NetError.NETWORK to the string resource flight_net_error_string; any other code gets a
 * fixed busy-server text with the code in brackets.
 */
package com.na517.net;

import android.content.Context;

import com.na517.util.ResourceUtil;

/**
 * Text shown for a failed request.
 */
public class ErrorMessages {

	public static String getMessage(Context context, int code) {
		if (code == NetError.NETWORK) {
			return context.getString(ResourceUtil.getResId(context, "string", "flight_net_error_string"));
		}
		return "服务器繁忙，请稍后再试(" + code + ")";
	}
}
