/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, with typed get and
 * put overloads; every getter returns its default when the key is absent.
 */
package com.na517.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named settings file of the flight module (shared preferences).
 */
public class PrefsHelper {

	private final SharedPreferences prefs;

	public PrefsHelper(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	/**
	 * apply() writes to disk in the background, and a get right after it already sees the new
	 * value.
	 */
	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}
}
