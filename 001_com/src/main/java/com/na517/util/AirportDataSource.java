/*
 * Each instance opens its own helper on the application context, and the first open of an empty
 * table copies the asset in with AddressManager.fill. All reads go through query, which maps the
 * same eight columns to City fields. saveCity writes all nine columns, including the hot rank,
 * which is used only for filtering and ordering.
 */
package com.na517.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.na517.model.response.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities with airports that flights can be searched between, kept in the database
 * "na517_city.db" (table city: cname, code = airport city code, ename, qyp = full pinyin,
 * jpy = initials, airport, isap, country, hot = place in the hot list or 0). An empty table is
 * filled from the asset airport_city.csv: its first line names the columns, each other line is
 * one city.
 */
public class AirportDataSource extends SQLiteOpenHelper {

	/**
	 * Order matters: query reads each column by its index in this array, so 0 is cname and 7 is
	 * country; hot is not read.
	 */
	private static final String[] COLUMNS = { "cname", "code", "ename", "qyp", "jpy",
			"airport", "isap", "country" };

	private final Context context;

	public AirportDataSource(Context context) {
		super(context.getApplicationContext(), "na517_city.db", null, 1);
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city (cname TEXT, code TEXT, ename TEXT, qyp TEXT, jpy TEXT,"
				+ " airport TEXT, isap INTEGER, country INTEGER, hot INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Checked on every open, so the asset is copied only into an empty table.
		if (DatabaseUtils.queryNumEntries(db, "city") == 0) {
			AddressManager.fill(context, db, "city", "airport_city.csv");
		}
	}

	/** The city of that Chinese name, null when it has no entry. */
	public City findCity(String cname) {
		// No order is given, so when several rows share the name, which one comes first is up to
		// SQLite.
		List<City> cities = query("cname = ?", new String[] { cname }, null);
		return cities.isEmpty() ? null : cities.get(0);
	}

	/** All cities, by pinyin. */
	public List<City> getAllCities() {
		return query(null, null, "qyp");
	}

	/** The hot cities, in their hot order. */
	public List<City> getHotCities() {
		// Ascending by rank: hot 1 comes before hot 2, and rows with 0 are left out.
		return query("hot > 0", null, "hot");
	}

	/** Adds or replaces a city (by code); hot is its place in the hot list, 0 for none. */
	public void saveCity(City city, int hot) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cname", city.cname);
		values.put("code", city.code);
		values.put("ename", city.ename);
		values.put("qyp", city.qyp);
		values.put("jpy", city.jpy);
		values.put("airport", city.airport);
		values.put("isap", city.isap);
		values.put("country", city.country);
		values.put("hot", hot);
		// Deleting before inserting leaves exactly one row with this code, however many there were
		// before.
		db.delete("city", "code = ?", new String[] { city.code });
		db.insert("city", null, values);
	}

	private List<City> query(String selection, String[] args, String orderBy) {
		List<City> cities = new ArrayList<City>();
		Cursor cursor = getReadableDatabase().query("city", COLUMNS, selection, args, null,
				null, orderBy);
		try {
			while (cursor.moveToNext()) {
				City city = new City();
				city.cname = cursor.getString(0);
				city.code = cursor.getString(1);
				city.ename = cursor.getString(2);
				city.qyp = cursor.getString(3);
				city.jpy = cursor.getString(4);
				city.airport = cursor.getString(5);
				city.isap = cursor.getInt(6);
				city.country = cursor.getInt(7);
				cities.add(city);
			}
		} finally {
			cursor.close();
		}
		return cities;
	}
}
