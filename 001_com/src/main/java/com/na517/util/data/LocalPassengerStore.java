/*
 * Keeps frequent passengers in an SQLite table keyed by signed-in user name and passenger key,
 * storing each passenger whole as JSON beside its modify time. Every query filters on the current
 * user name, read afresh from LocalOrderStore on each call, so switching users switches the
 * visible rows. Writes replace by key. Reads return rows in key order, the same order
 * getModifyTimes concatenates in.
 */
package com.na517.util.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.na517.model.Passenger;
import com.na517.util.LocalOrderStore;
import com.na517.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's frequent passengers on the device (SQLite "na517_passenger.db", table
 * passenger: one row per user and passenger key, the passenger as JSON). PassengersService fills
 * it from the server's "Passengers" pages; the passenger list reads it.
 */
public class LocalPassengerStore extends SQLiteOpenHelper implements PassengerStore {

	private final Context context;

	public LocalPassengerStore(Context context) {
		super(context.getApplicationContext(), "na517_passenger.db", null, 1);
		// Only the application context is held, so the store can outlive the Activity that created
		// it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE passenger (user_name TEXT, key_id TEXT, modify_time TEXT, data TEXT,"
				+ " PRIMARY KEY (user_name, key_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String userName() {
		String name = LocalOrderStore.getUserName(context);
		// With nobody signed in, rows are read and written under the empty user name.
		return name == null ? "" : name;
	}

	/** The user's passengers in key order. */
	@Override
	public ArrayList<Passenger> getPassengers() {
		ArrayList<Passenger> list = new ArrayList<Passenger>();
		Cursor cursor = getReadableDatabase().query("passenger", new String[] { "data" }, "user_name = ?",
				new String[] { userName() }, null, null, "key_id");
		try {
			while (cursor.moveToNext()) {
				list.add(JSON.parseObject(cursor.getString(0), Passenger.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Adds or replaces the passengers (by key); a passenger without key is not kept. */
	@Override
	public void savePassengers(List<Passenger> passengers) {
		if (passengers == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Passenger p : passengers) {
				// Rows without a key are skipped, since key_id is half of the primary key that
				// makes CONFLICT_REPLACE overwrite a passenger.
				if (p == null || StringUtil.isEmpty(p.keyId)) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("user_name", userName());
				values.put("key_id", p.keyId);
				values.put("modify_time", p.modifyTime == null ? "" : p.modifyTime);
				values.put("data", JSON.toJSONString(p));
				db.insertWithOnConflict("passenger", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// All rows commit together; an exception before this line leaves endTransaction to
			// roll back every insert of the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deletePassenger(String keyId) {
		getWritableDatabase().delete("passenger", "user_name = ? AND key_id = ?",
				new String[] { userName(), keyId == null ? "" : keyId });
	}

	@Override
	public String getLastModifyTime() {
		Cursor cursor = getReadableDatabase().query("passenger", new String[] { "MAX(modify_time)" },
				"user_name = ?", new String[] { userName() }, null, null, null);
		try {
			// MAX over no rows still gives one row holding NULL, which becomes ""; MAX compares
			// the TEXT values as strings.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return "";
	}

	@Override
	public String getModifyTimes() {
		StringBuilder sb = new StringBuilder();
		Cursor cursor = getReadableDatabase().query("passenger", new String[] { "modify_time" }, "user_name = ?",
				new String[] { userName() }, null, null, "key_id");
		try {
			while (cursor.moveToNext()) {
				// Times are joined without separators in key_id order, so "t1" and "t2" become
				// "t1t2".
				sb.append(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return sb.toString();
	}
}
