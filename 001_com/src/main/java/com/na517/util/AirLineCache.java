/*
 * Every getter is one read of a string from the same settings file through get. Nothing is cached
 * here, so each call sees the latest stored value, and parsing the text is left to callers such as
 * AirlineNameResolver.
 */
package com.na517.util;

import android.content.Context;

/**
 * The flight module's online configuration as kept on the device (settings "na517_config",
 * one value per configuration key): insurance texts and amounts, express delivery options,
 * the airline list and the order query timeout. A key not kept answers null.
 */
public class AirLineCache {

	/**
	 * The settings file is opened on each call; a key that was never written gives null rather
	 * than an empty text.
	 */
	private static String get(Context context, String key) {
		return context.getSharedPreferences("na517_config", Context.MODE_PRIVATE).getString(key, null);
	}

	/** HTML that explains the insurance offer. */
	public static String getInsuranceDetail(Context context) {
		return get(context, "InsuranceDetail");
	}

	public static String getRevenueAmount(Context context) {
		return get(context, "RevenueAmount");
	}

	public static String getLossAmount(Context context) {
		return get(context, "LossAmount");
	}

	public static String getUserPercent(Context context) {
		return get(context, "UserPercent");
	}

	/** The airlines as a JSON list of AirLine. */
	public static String getAirLinesJson(Context context) {
		return get(context, "AirLines");
	}

	public static String getExpressNames(Context context) {
		return get(context, "ExpressNames");
	}

	public static String getExpressPrices(Context context) {
		return get(context, "ExpressPrices");
	}

	public static String getExpressTypes(Context context) {
		return get(context, "ExpressTypes");
	}

	public static String getExpressDefault(Context context) {
		return get(context, "ExpressDefault");
	}

	/** Milliseconds the order creation waits for its query. */
	public static String getQueryTimeout(Context context) {
		return get(context, "QueryTimeout");
	}
}
