/*
 * Static state shared by the flight screens. init stores the application context that the SMS task
 * and getDeviceId need, so it must run first. Screens register through onActivityCreate, and
 * finishPayPages and onBack trim that register. The SMS task fills smsInfos on whatever thread
 * runs it and signals completion through the volatile smsLoaded flag.
 */
package com.na517;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.na517.model.Insurance;
import com.na517.model.SmsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Run-time state of the flight module: the application context, the open flight screens, the
 * insurance products and the SMS read for passenger import.
 */
public class AppConfig {

	private static Context appContext;

	/** The flight screens that are open, oldest first. */
	private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/** Alipay account of the module; its values are kept encrypted (Na517Crypt). */
	public static final AlipayConfig alipayConfig = new AlipayConfig();

	public static ArrayList<Insurance> insuranceList = new ArrayList<Insurance>();
	public static ArrayList<Insurance> insuranceTypes = new ArrayList<Insurance>();

	public static ArrayList<SmsInfo> smsInfos = new ArrayList<SmsInfo>();
	public static volatile boolean smsLoaded = false;

	/** Time of the last booking click and of the last search start (epoch milliseconds). */
	public static long clickTime;
	public static long startTime;

	/** Reads the SMS inbox, newest first, into smsInfos. */
	public static final Runnable loadSmsTask = new Runnable() {
		@Override
		public void run() {
			ArrayList<SmsInfo> list = new ArrayList<SmsInfo>();
			Cursor cursor = null;
			try {
				// Without SMS permission the query throws a SecurityException, which is caught
				// here; a null cursor skips the loop. In both cases the list stays empty, but
				// smsLoaded is still set.
				cursor = getAppContext().getContentResolver().query(
						Uri.parse("content://sms/inbox"),
						new String[] { "address", "person", "body", "date", "thread_id" },
						null, null, "date desc");
				while (cursor != null && cursor.moveToNext()) {
					SmsInfo info = new SmsInfo();
					info.phone = cursor.getString(0);
					info.name = cursor.getString(1);
					info.content = cursor.getString(2);
					info.time = cursor.getString(3);
					info.threadId = cursor.getString(4);
					list.add(info);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// The finished list replaces smsInfos as a whole before the volatile flag is written,
			// so a reader that sees smsLoaded true also sees the new list.
			smsInfos = list;
			smsLoaded = true;
		}
	};

	public static class AlipayConfig {
		/** Encrypted partner id and seller id; not set in this build (no encrypted values known). */
		public String alipyId;
		public String alipySeller;
		public String notifyPath;
	}

	public static void init(Context context) {
		if (appContext == null) {
			// Only the first call counts. The application context is stored, so no screen is held
			// by this field.
			appContext = context.getApplicationContext();
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** Every flight screen registers here when it is created. */
	public static void onActivityCreate(Activity activity) {
		init(activity);
		synchronized (activities) {
			// Weak references let finished screens be collected; cleared entries are pruned in
			// finishPayPages.
			activities.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * After a payment: closes the booking and payment screens that are still open, back to the
	 * screen the flow started from (the oldest flight screen still open).
	 */
	public static void finishPayPages() {
		synchronized (activities) {
			// Keeps the first live screen and finishes every later one, dropping cleared or
			// finishing entries along the way; e.g. [A, B cleared, C, D] leaves [A], with C and D
			// finished.
			boolean first = true;
			Iterator<WeakReference<Activity>> it = activities.iterator();
			while (it.hasNext()) {
				Activity activity = it.next().get();
				if (activity == null || activity.isFinishing()) {
					it.remove();
				} else if (first) {
					first = false;
				} else {
					activity.finish();
					it.remove();
				}
			}
		}
	}

	/** The back key leaves the newest flight screen: it leaves the register of open screens. */
	public static void onBack() {
		synchronized (activities) {
			if (!activities.isEmpty()) {
				// Drops the last entry whatever it points to, including one already cleared.
				activities.remove(activities.size() - 1);
			}
		}
	}

	/** The device id (IMEI where readable, else the Android id). */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getDeviceId() {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the IMEI without permission throws and is caught. A null or empty result
			// falls back to the Android id, and the method returns "" rather than null.
			id = tm.getDeviceId();
		} catch (RuntimeException e) {
			// no permission: use the Android id
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
