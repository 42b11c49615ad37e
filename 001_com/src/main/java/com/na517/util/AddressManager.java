/*
 * Serves two separate stores from one singleton. Regions live in SQLite and are loaded lazily: the
 * first open of an empty table copies the asset in through fill, which AirportDataSource also uses
 * for its city table. The province, city and district lists are then queries on parent, marked
 * with type 0, 1 and 2. Saved addresses bypass the database: each user's list is one JSON text in
 * SharedPreferences and is rewritten in full on every change.
 */
package com.na517.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.na517.model.Address;
import com.na517.model.ContactInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivery addresses: the regions to pick from (database "na517_region.db", table region: code,
 * name, parent = code of the province/city above, empty for a province; an empty table is filled
 * from the asset region.csv, whose first line names the columns and each other line is one
 * region) and each user's saved addresses (settings "na517_address", one JSON list per user name).
 */
public class AddressManager extends SQLiteOpenHelper {

	private static AddressManager instance;

	/**
	 * Always the application context, as getInstance passes it; it is used for assets and settings
	 * long after construction.
	 */
	private final Context context;

	private AddressManager(Context context) {
		super(context, "na517_region.db", null, 1);
		this.context = context;
	}

	public static synchronized AddressManager getInstance(Context context) {
		if (instance == null) {
			instance = new AddressManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE region (code TEXT, name TEXT, parent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Checked on every open, so the asset is copied only while the table is still empty.
		if (DatabaseUtils.queryNumEntries(db, "region") == 0) {
			fill(context, db, "region", "region.csv");
		}
	}

	/** Fills the table from the asset: its first line names the columns, each other line is one row. */
	static void fill(Context context, SQLiteDatabase db, String table, String asset) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(asset), "UTF-8"));
			// All rows are inserted in one transaction, so they commit together. An exception
			// before setTransactionSuccessful leaves the table empty, and a later open tries
			// again.
			db.beginTransaction();
			try {
				String[] columns = reader.readLine().split(",");
				String line;
				while ((line = reader.readLine()) != null) {
					// The limit -1 keeps trailing empty fields, so a province line ending in ","
					// still yields an empty parent; "a,b," gives ["a","b",""] where the default
					// split would give two fields.
					String[] fields = line.split(",", -1);
					ContentValues values = new ContentValues();
					for (int i = 0; i < columns.length; i++) {
						// Each value goes to the column named at the same position in the header
						// line; fields beyond the header are ignored.
						values.put(columns[i], fields[i]);
					}
					db.insert(table, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Address> getProvinces() {
		// Provinces are rows whose parent is missing or empty; type 0 marks them.
		return regions("parent IS NULL OR parent = ''", null, 0);
	}

	public ArrayList<Address> getCities(String provinceCode) {
		return regions("parent = ?", new String[] { provinceCode }, 1);
	}

	/** The districts of the city; cityName is kept in each entry's city. */
	public ArrayList<Address> getAreas(String cityCode, String cityName) {
		// Districts come back with type 2 and with city filled in, which the region query itself
		// does not set.
		ArrayList<Address> areas = regions("parent = ?", new String[] { cityCode }, 2);
		for (Address area : areas) {
			area.city = cityName;
		}
		return areas;
	}

	private ArrayList<Address> regions(String where, String[] args, int type) {
		ArrayList<Address> list = new ArrayList<Address>();
		// Ordered by code as text, so codes are compared character by character.
		Cursor cursor = getReadableDatabase().query("region", new String[] { "code", "name" }, where, args,
				null, null, "code");
		try {
			while (cursor.moveToNext()) {
				Address address = new Address();
				address.code = cursor.getString(0);
				address.name = cursor.getString(1);
				address.type = type;
				list.add(address);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("na517_address", Context.MODE_PRIVATE);
	}

	/** The user's saved addresses, newest first. */
	public ArrayList<ContactInfo> getAddresses(String userName) {
		ArrayList<ContactInfo> addresses = new ArrayList<ContactInfo>();
		// A null user name uses the same key as an empty one.
		String json = prefs().getString(userName == null ? "" : userName, null);
		if (!StringUtil.isEmpty(json)) {
			List<ContactInfo> list = JSON.parseArray(json, ContactInfo.class);
			if (list != null) {
				addresses.addAll(list);
			}
		}
		return addresses;
	}

	/** Replaces the user's saved addresses (the server's list after a sync). */
	public void saveAddresses(String userName, List<ContactInfo> addresses) {
		// apply() updates the in-memory settings at once and writes them to disk in the
		// background.
		prefs().edit().putString(userName == null ? "" : userName, JSON.toJSONString(addresses)).apply();
	}

	/** Puts a new address at the top of the user's list. */
	public void addAddress(String userName, ContactInfo address) {
		// Reads the list, inserts at index 0 and writes the whole list back; duplicates are not
		// checked, so adding the same address twice keeps both copies.
		ArrayList<ContactInfo> addresses = getAddresses(userName);
		addresses.add(0, address);
		saveAddresses(userName, addresses);
	}
}
