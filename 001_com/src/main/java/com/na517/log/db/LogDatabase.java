/*
 * Keeps log records in a one-table SQLite store that is reached through a single shared instance.
 * getLogs reads every record at once, and deleteByIds removes records by id once they have been
 * sent. Both methods are synchronized on that instance, so a read and a delete never overlap.
 */
package com.na517.log.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log records waiting for upload (database "na517_log.db", table log: id, content = one
 * record as JSON text).
 */
public class LogDatabase extends SQLiteOpenHelper {

	/**
	 * Created once by getInstance and kept for the life of the process.
	 */
	private static LogDatabase instance;

	private LogDatabase(Context context) {
		super(context, "na517_log.db", null, 1);
	}

	public static synchronized LogDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the helper does not hold on to a screen; the
			// passed context is used only when it has none.
			Context app = context.getApplicationContext();
			instance = new LogDatabase(app != null ? app : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every waiting record as {"id": .., "content": ".."}, oldest first. */
	public synchronized JSONArray getLogs() {
		JSONArray logs = new JSONArray();
		Cursor cursor = getReadableDatabase().query("log", new String[] { "id", "content" },
				null, null, null, null, "id");
		// A JSONException ends the loop, and the records read up to that point are still returned.
		try {
			while (cursor.moveToNext()) {
				JSONObject log = new JSONObject();
				log.put("id", cursor.getInt(0));
				log.put("content", cursor.getString(1));
				logs.put(log);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return logs;
	}

	public synchronized void deleteByIds(int[] ids) {
		SQLiteDatabase db = getWritableDatabase();
		// Each id is deleted by its own statement; an id that is not in the table deletes nothing.
		for (int id : ids) {
			db.delete("log", "id = ?", new String[] { String.valueOf(id) });
		}
	}
}
