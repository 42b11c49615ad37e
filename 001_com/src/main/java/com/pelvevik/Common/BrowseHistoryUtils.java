/*
 * Reads and writes per-user history rows in the HistoryDb tables. Every write goes through insert,
 * which copies known columns, fills in the user, stamps the time, deletes the earlier row for the
 * same item, then trims the user's rows to the table's cap. Reads go through query, which filters
 * by the current user and orders newest first by time, then by _id. The public methods lock on the
 * class, so a write and its trim never interleave with another call here. The user is looked up on
 * every call, so signing in or out changes which rows are seen.
 */
package com.pelvevik.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almenex.hwallet.model.ScanCodeHistory;
import com.pelvevik.entity.HotelBrownInfo;
import com.pelvevik.entity.HotelQueryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local history of the signed-in member (or of the guest, user id ""), kept in
 * {@link HistoryDb}: browsed hotels (table hotel_browse, at most {@link #MAX_BROWSE}, one row
 * per hotel), recent searches (hotel_search / hotel_search_o for the TARS search, at most
 * {@link #MAX_QUERIES}, one row per city + keyword + area + hotel) and scanned codes
 * (hotel_scan, at most {@link #MAX_SCANS}, one row per URL). Lists come newest first.
 * <p>
 * HotelBrowseHistory, ScanHistoryDb and LocalDataUtil are other names of this class.
 */
public class BrowseHistoryUtils {

    public static final int MAX_BROWSE = 20;
    public static final int MAX_QUERIES = 10;
    public static final int MAX_SCANS = 50;

    /**
     * Returns null instead of throwing when the application is not up or the database cannot be
     * opened. Callers treat null as "do nothing": insert returns -1, deleteHQ returns, and the
     * readers give an empty list.
     */
    private static SQLiteDatabase db() {
        Context context = MyApplication.getInstance();
        if (context == null)
            return null;
        try {
            return HistoryDb.getInstance(context).getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A guest, or a member without an id, maps to "", so all guest rows share one user id.
     */
    static String userId() {
        String id = AppUtils.isLogin() ? AppUtils.getMemberId() : null;
        return id == null ? "" : id;
    }

    /**
     * Stores a row in one of the history tables. Keys that are no column of the table are left
     * out; a missing hotel_userId is set to the current user. An older row for the same item is
     * replaced and the table is cut to its maximum.
     *
     * @return the new row id, or -1
     */
    public static synchronized long insert(ContentValues values, String table) {
        SQLiteDatabase db = db();
        if (db == null || values == null || !HistoryDb.isTable(table))
            return -1;
        ContentValues row = new ContentValues();
        // Only columns of the table are copied, each stored as its String.valueOf text, so an
        // Integer 5 becomes "5". This makes the key match below a text comparison.
        for (String column : HistoryDb.columnsOf(table)) {
            if (values.containsKey(column)) {
                Object value = values.get(column);
                row.put(column, value == null ? null : String.valueOf(value));
            }
        }
        // A caller may pass hotel_userId to file the row under another user; the delete and the
        // trim then apply to that user.
        String user = row.getAsString(HistoryDb.COLUMN_USER);
        if (user == null) {
            user = userId();
            row.put(HistoryDb.COLUMN_USER, user);
        }
        // The time is always overwritten, so adding an item again moves it to the top of the list.
        row.put(HistoryDb.COLUMN_TIME, System.currentTimeMillis());
        String[] key = keyColumns(table);
        // Builds the delete for the same item: the user plus every key column. IS NULL is used for
        // absent values because "=?" never matches NULL in SQL. Example: a search row with only
        // cityCode set gives hotel_userId=? AND cityCode=? AND keyword IS NULL AND areaCode IS
        // NULL AND hotelID IS NULL.
        StringBuilder where = new StringBuilder(HistoryDb.COLUMN_USER + "=?");
        List<String> args = new ArrayList<String>();
        args.add(user);
        for (String column : key) {
            String value = row.getAsString(column);
            if (value == null) {
                where.append(" AND ").append(column).append(" IS NULL");
            } else {
                where.append(" AND ").append(column).append("=?");
                args.add(value);
            }
        }
        // Deleting before inserting keeps at most one row per item per user.
        db.delete(table, where.toString(), args.toArray(new String[args.size()]));
        long id = db.insert(table, null, row);
        // Runs after the insert so the new row counts. Example: with 20 hotels stored, browsing a
        // 21st new hotel deletes the oldest row.
        trim(db, table, user, maxOf(table));
        return id;
    }

    private static String[] keyColumns(String table) {
        if (HistoryDb.TABLE_BROWSE.equals(table))
            return new String[]{"hotel_id"};
        if (HistoryDb.TABLE_SCAN.equals(table))
            return new String[]{"scan_url"};
        // Every table other than browse and scan is keyed as a search.
        return new String[]{"cityCode", "keyword", "areaCode", "hotelID"};
    }

    private static int maxOf(String table) {
        if (HistoryDb.TABLE_BROWSE.equals(table))
            return MAX_BROWSE;
        if (HistoryDb.TABLE_SCAN.equals(table))
            return MAX_SCANS;
        return MAX_QUERIES;
    }

    private static void trim(SQLiteDatabase db, String table, String user, int max) {
        // Keeps the user's newest max rows by time, with _id breaking ties within the same
        // millisecond, and deletes the rest. Other users' rows are untouched.
        db.execSQL("DELETE FROM " + table + " WHERE " + HistoryDb.COLUMN_USER + "=? AND _id NOT IN"
                        + " (SELECT _id FROM " + table + " WHERE " + HistoryDb.COLUMN_USER + "=?"
                        + " ORDER BY " + HistoryDb.COLUMN_TIME + " DESC, _id DESC LIMIT " + max + ")",
                new Object[]{user, user});
    }

    /**
     * Returns all columns of the current user's rows, or null without a database; the readers turn
     * null into an empty list.
     */
    private static Cursor query(String table) {
        SQLiteDatabase db = db();
        if (db == null)
            return null;
        return db.query(table, null, HistoryDb.COLUMN_USER + "=?", new String[]{userId()}, null, null,
                HistoryDb.COLUMN_TIME + " DESC, _id DESC");
    }

    /** Deletes the current user's rows of a history table. */
    public static synchronized void deleteHQ(String table) {
        SQLiteDatabase db = db();
        if (db == null || !HistoryDb.isTable(table))
            return;
        // Only the current user's rows are deleted; other members' and the guest's history stay.
        db.delete(table, HistoryDb.COLUMN_USER + "=?", new String[]{userId()});
    }

    // ---- browsed hotels ----

    /** The browsed hotels, newest first (empty, never null). */
    public static synchronized List<HotelBrownInfo> getBrowseHistory() {
        List<HotelBrownInfo> list = new ArrayList<HotelBrownInfo>();
        Cursor c = query(HistoryDb.TABLE_BROWSE);
        if (c == null)
            return list;
        try {
            while (c.moveToNext()) {
                HotelBrownInfo info = new HotelBrownInfo();
                // _id is read by index directly; every other column goes through text, which
                // yields null for a column the table lacks.
                info._id = c.getInt(c.getColumnIndex("_id"));
                info.hotel_name = text(c, "hotel_name");
                info.hotel_id = text(c, "hotel_id");
                info.hotel_promotionType = text(c, "hotel_promotionType");
                // Image and address become "" instead of null, while name, id and promotion type
                // may stay null.
                info.hotel_image = nonNull(text(c, "hotel_image"));
                info.hotel_userId = text(c, HistoryDb.COLUMN_USER);
                info.hotel_address = nonNull(text(c, "hotel_address"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void clearBrowseHistory() {
        deleteHQ(HistoryDb.TABLE_BROWSE);
    }

    // ---- hotel searches ----

    /** Stores a search (table hotel_search); same as {@link #insert}. */
    public static long saveQuery(ContentValues values, String table) {
        return insert(values, table);
    }

    /** Stores a TARS search (table hotel_search_o); same as {@link #insert}. */
    public static long saveYaGaoQuery(ContentValues values, String table) {
        return insert(values, table);
    }

    /** The recent searches, newest first. */
    public static List<HotelQueryEntity> getQueries() {
        return queriesOf(HistoryDb.TABLE_SEARCH);
    }

    /** The recent TARS searches, newest first. */
    public static List<HotelQueryEntity> getYaGaoQueries() {
        return queriesOf(HistoryDb.TABLE_SEARCH_TARS);
    }

    private static synchronized List<HotelQueryEntity> queriesOf(String table) {
        List<HotelQueryEntity> list = new ArrayList<HotelQueryEntity>();
        Cursor c = query(table);
        if (c == null)
            return list;
        try {
            while (c.moveToNext()) {
                HotelQueryEntity e = new HotelQueryEntity();
                e.areaCode = text(c, "areaCode");
                e.areaName = text(c, "areaName");
                e.areaType = text(c, "areaType");
                // Absent or empty dates keep whatever value the new entity already holds instead
                // of being set to null.
                e.checkInDate = orKeep(text(c, "checkInDate"), e.checkInDate);
                e.checkOutDate = orKeep(text(c, "checkOutDate"), e.checkOutDate);
                e.cityCode = text(c, "cityCode");
                e.cityName = text(c, "cityName");
                e.zoneCode = text(c, "zoneCode");
                // The column is spelled "distence" in the table, while the field is distance.
                e.distance = text(c, "distence");
                e.keywordGeo = text(c, "keywordGeo");
                e.locationGeo = text(c, "locationGeo");
                e.hotelID = text(c, "hotelID");
                e.hotelName = text(c, "hotelName");
                e.hotelStyle = text(c, "hotelStyle");
                e.keywordBrandName = text(c, "keywordBrandName");
                e.keyword = text(c, "keyword");
                e.ActivityCode = text(c, "ActivityCode");
                e.HworldStyle = text(c, "HworldStyle");
                e.SortBy = text(c, "SortBy");
                e.cityNameRemark = text(c, "cityNameRemark");
                try {
                    // A missing or non-numeric citytype leaves cityType as the entity holds it;
                    // null becomes "" through nonNull and fails to parse.
                    e.cityType = Integer.parseInt(nonNull(text(c, "citytype")).trim());
                } catch (NumberFormatException ignored) {
                }
                // Only the exact text "true" marks the entry as a TARS search.
                if ("true".equals(text(c, "hotel_o")))
                    e.IsTARSQuery = "1";
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- scanned codes ----

    /** The scanned codes, newest first. */
    public static synchronized List<ScanCodeHistory> getScanCodeHistories() {
        List<ScanCodeHistory> list = new ArrayList<ScanCodeHistory>();
        Cursor c = query(HistoryDb.TABLE_SCAN);
        if (c == null)
            return list;
        try {
            while (c.moveToNext()) {
                ScanCodeHistory h = new ScanCodeHistory();
                h.hotel_userId = text(c, HistoryDb.COLUMN_USER);
                h.title = text(c, "scan_title");
                h.url = text(c, "scan_url");
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void clearScanCodeHistories() {
        deleteHQ(HistoryDb.TABLE_SCAN);
    }

    /**
     * Returns null both for a column the cursor lacks (index -1) and for an SQL NULL.
     */
    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String orKeep(String s, String keep) {
        // Falls back to keep for null and for empty text alike.
        return s == null || s.length() == 0 ? keep : s;
    }
}
