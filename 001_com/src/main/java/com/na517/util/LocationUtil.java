/*
 * Reports whether the GPS or network location provider is enabled, using the app context from
 * AppConfig.
 */
package com.na517.util;

import android.content.Context;
import android.location.LocationManager;

import com.na517.AppConfig;

/**
 * Whether the device's location providers are switched on.
 */
public class LocationUtil {

	public static boolean isGpsEnabled() {
		return isEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkLocationEnabled() {
		return isEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Returns false when there is no app context or no LocationManager, so callers treat the
	 * provider as disabled.
	 */
	private static boolean isEnabled(String provider) {
		Context context = AppConfig.getAppContext();
		if (context == null) {
			return false;
		}
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(provider);
	}
}
