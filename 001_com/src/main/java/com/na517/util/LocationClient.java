/*
 * Looks up the current city on a background thread and hands the outcome to a LocationListener on
 * the main thread. Each call to start() launches a new lookup. stop() only sets a flag that the
 * posted delivery checks, so a lookup still running finishes but its answer is dropped. The result
 * is a BDLocation filled from the platform LocationManager and Geocoder.
 */
package com.na517.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.na517.AppConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the current city once per start(): the last known position of the network or GPS
 * provider, turned into a city by the system geocoder; the answer (or the failure) goes to the
 * listener on the main thread.
 */
public class LocationClient {

	private LocationListener listener;
	/**
	 * Checked when the answer is delivered, not during the lookup.
	 */
	private volatile boolean stopped;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Clearing the flag here also lets a late answer from an earlier lookup through if it
		// arrives after this call.
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation result = locate();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (stopped || listener == null) {
							return;
						}
						if (result == null) {
							listener.showLocateFailed();
						} else {
							listener.onReceiveLocation(result);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		stopped = true;
	}

	@SuppressLint("MissingPermission")
	private BDLocation locate() {
		Context context = AppConfig.getAppContext();
		if (context == null) {
			return null;
		}
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
					LocationManager.GPS_PROVIDER }) {
				// Network is tried first, and GPS only when network gave nothing; only cached
				// last-known positions are used, so a device with none fails at once.
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
			if (location == null || !Geocoder.isPresent()) {
				return null;
			}
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				return null;
			}
			Address address = addresses.get(0);
			BDLocation result = new BDLocation();
			result.setLatitude(location.getLatitude());
			result.setLongitude(location.getLongitude());
			result.setCity(address.getLocality());
			result.setDistrict(address.getSubLocality());
			return result;
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
