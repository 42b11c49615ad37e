/*
 * A singleton SQLite helper whose schema is built entirely from a table-to-columns map. onCreate
 * writes one CREATE TABLE per map entry, columnsOf lets callers check ContentValues keys against
 * that map, and onUpgrade drops and rebuilds every table, so all of the schema lives in the column
 * arrays.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The local history database ("history.db") behind {@link BrowseHistoryUtils}: browsed
 * hotels, recent hotel searches (normal and TARS) and scanned codes. Every column is TEXT and
 * carries the name the screens use as ContentValues key.
 */
public class HistoryDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "history.db";
    /**
     * Raising this makes onUpgrade run, which drops every table and with it all stored history.
     */
    public static final int DB_VERSION = 1;

    public static final String TABLE_BROWSE = "hotel_browse";
    public static final String TABLE_SEARCH = "hotel_search";
    public static final String TABLE_SEARCH_TARS = "hotel_search_o";
    public static final String TABLE_SCAN = "hotel_scan";

    /** Column that orders the rows (insert time, newest last). */
    public static final String COLUMN_TIME = "create_time";
    /**
     * The user column is in every table, so each kind of history can be kept per user.
     */
    public static final String COLUMN_USER = "hotel_userId";

    static final String[] BROWSE_COLUMNS = {"hotel_image", "hotel_address", "hotel_name", "hotel_id",
            "hotel_promotionType", COLUMN_USER};
    static final String[] SEARCH_COLUMNS = {"areaCode", "areaName", "areaType", "checkInDate",
            "checkOutDate", "cityCode", "cityName", "zoneCode", "distence", "keywordGeo", "locationGeo",
            "hotelID", "hotelName", "hotelStyle", "keywordBrandName", "keyword", "ActivityCode",
            "HworldStyle", "SortBy", "cityNameRemark", COLUMN_USER, "citytype", "hotel_o"};
    static final String[] SCAN_COLUMNS = {"scan_title", "scan_url", COLUMN_USER};

    /**
     * Filled once in the static block and only read afterwards; its keys are the only tables that
     * onCreate, onUpgrade and isTable know.
     */
    private static final Map<String, String[]> TABLES = new HashMap<String, String[]>();

    static {
        TABLES.put(TABLE_BROWSE, BROWSE_COLUMNS);
        TABLES.put(TABLE_SEARCH, SEARCH_COLUMNS);
        // The TARS search table shares the very same array as the normal search table, so a column
        // added for one appears in both.
        TABLES.put(TABLE_SEARCH_TARS, SEARCH_COLUMNS);
        TABLES.put(TABLE_SCAN, SCAN_COLUMNS);
    }

    private static HistoryDb instance;

    /**
     * The application context is kept so the long-lived singleton does not hold a screen; the lock
     * makes the first creation happen only once.
     */
    public static synchronized HistoryDb getInstance(Context context) {
        if (instance == null)
            instance = new HistoryDb(context.getApplicationContext());
        return instance;
    }

    private HistoryDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** True for the tables this database has. */
    public static boolean isTable(String table) {
        return TABLES.containsKey(table);
    }

    /** The data columns of a table (without _id and the time column). */
    public static Set<String> columnsOf(String table) {
        String[] columns = TABLES.get(table);
        // A fresh set is returned in column order, so callers may change it; an unknown table
        // gives an empty set.
        return columns == null ? new LinkedHashSet<String>()
                : new LinkedHashSet<String>(Arrays.asList(columns));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> table : TABLES.entrySet()) {
            // For hotel_scan this builds: CREATE TABLE IF NOT EXISTS hotel_scan (_id INTEGER
            // PRIMARY KEY AUTOINCREMENT, create_time INTEGER, scan_title TEXT, scan_url TEXT,
            // hotel_userId TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.getKey())
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(COLUMN_TIME).append(" INTEGER");
            for (String column : table.getValue())
                sql.append(", ").append(column).append(" TEXT");
            sql.append(')');
            db.execSQL(sql.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate runs; no rows are carried across.
        for (String table : TABLES.keySet())
            db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
