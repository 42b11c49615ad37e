/*
 * Keeps one application-wide helper, created on the first getInstance from the application
 * context, and caches its writable database in db. getDatabase opens the database on demand; close
 * drops the cached handle so the next getDatabase opens a fresh one. All of these methods are
 * synchronized on the helper, so every thread uses the same handle.
 */
package com.almenex.home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvevik.Common.MyApplication;

/**
 * The local database of the home search's data (the lists of /local/Hotel/QueryGeneralSearch/:
 * cities, brands, landmarks, hotels, H5 entries, map places). One row per entry: the list it
 * belongs to, its place in that list, its name and the entry as JSON. The search page opens it
 * on a worker thread and closes it when it goes; HomeSearchDataDao reads and writes it.
 */
public class HomeSearchDbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "home_search.db";
    static final int DB_VERSION = 1;
    public static final String TABLE = "search_data";

    private static HomeSearchDbHelper instance;
    private SQLiteDatabase db;

    private HomeSearchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized HomeSearchDbHelper getInstance() {
        if (instance == null) {
            instance = new HomeSearchDbHelper(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index on (list, sort) serves the DAO's usual query: the rows of one list in their
        // stored order.
        db.execSQL("CREATE TABLE " + TABLE + " (list TEXT NOT NULL, sort INTEGER NOT NULL, name TEXT, json TEXT NOT NULL)");
        db.execSQL("CREATE INDEX idx_" + TABLE + "_list ON " + TABLE + " (list, sort)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all rows instead of migrating them, and onCreate then rebuilds the
        // table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    public synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    public synchronized boolean isClosed() {
        return !isOpen();
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing db makes isOpen false and lets open() fetch a new database after close.
        db = null;
    }

    /** The open database (opened first when needed). */
    public synchronized SQLiteDatabase getDatabase() {
        open();
        return db;
    }
}
