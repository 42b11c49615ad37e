/*
 * Maps the named lists of one search answer onto rows of HomeSearchDbHelper.TABLE, keyed by the
 * list column and ordered by sort. saveSearchData replaces lists inside one transaction through
 * replaceList. Every reader goes through query, which turns each row's json back into a
 * GeneralSearch. The list-name constants are the only link between writer and readers, so a name
 * must stay the same on both sides.
 */
package com.almenex.home.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.entity.City;
import com.almenex.home.db.HomeSearchDbHelper;
import com.almenex.home.entity.DefaultRecommendSearchData;
import com.almenex.home.entity.GaoDeCode;
import com.almenex.home.entity.GeneralSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the home search's data in HomeSearchDbHelper. The lists keep the names of the
 * answer of /local/Hotel/QueryGeneralSearch/ (DefaultRecommendSearchData): PPList recommended
 * brands, HPPList brands, CSList cities, HCSList hot cities (with their hotels, areas and
 * traffic), DBList landmarks, JDList recommended hotels, HZHOTELList and YGHOTELList the hotels of
 * the two hotel groups, H5List pages, GEOList map places (searched by name). A list with no rows
 * reads as null.
 */
public class HomeSearchDataDao {
    /**
     * Each constant is the value stored in the list column. If one changes, rows saved under the
     * old value are no longer read.
     */
    static final String LIST_PP = "PPList";
    static final String LIST_HPP = "HPPList";
    static final String LIST_CS = "CSList";
    static final String LIST_HCS = "HCSList";
    static final String LIST_DB = "DBList";
    static final String LIST_JD = "JDList";
    static final String LIST_HZHOTEL = "HZHOTELList";
    static final String LIST_YGHOTEL = "YGHOTELList";
    static final String LIST_H5 = "H5List";
    static final String LIST_GEO = "GEOList";

    public static List<GeneralSearch> getRecommendBrands(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_PP);
    }

    public static List<GeneralSearch> getBrands(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_HPP);
    }

    public static List<GeneralSearch> getCities(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_CS);
    }

    public static List<GeneralSearch> getHotCities(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_HCS);
    }

    public static List<GeneralSearch> getLandmarks(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_DB);
    }

    public static List<GeneralSearch> getRecommendHotels(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_JD);
    }

    public static List<GeneralSearch> getAlmenexHotels(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_HZHOTEL);
    }

    public static List<GeneralSearch> getYagaoHotels(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_YGHOTEL);
    }

    public static List<GeneralSearch> getH5List(HomeSearchDbHelper mdb) {
        return getList(mdb, LIST_H5);
    }

    /** The map places whose name contains the text. */
    public static List<GeneralSearch> searchGeoLandmarks(HomeSearchDbHelper mdb, String text) {
        // The backslash is escaped first so that the escapes added for % and _ are not doubled.
        // With ESCAPE '\\' the text then matches literally, e.g. "50%" finds names containing 50%
        // rather than 50 followed by anything.
        String escaped = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return query(mdb, "list = ? AND name LIKE ? ESCAPE '\\'", new String[]{LIST_GEO, "%" + escaped + "%"});
    }

    /** The AMap area codes of the app's cities (those the city data gives one for). */
    public static List<GaoDeCode> loadGaoDeCodes(Context context) {
        List<GaoDeCode> codes = new ArrayList<GaoDeCode>();
        List<City> cities = CityDataManager.getCityList();
        if (cities == null)
            return codes;
        for (City city : cities) {
            // Cities without an AMap code are skipped, so the result can be shorter than the city
            // list; a null city list gives an empty list, not null.
            if (city == null || TextUtils.isEmpty(city.AmapCode))
                continue;
            GaoDeCode code = new GaoDeCode();
            code.adCode = city.AmapCode;
            code.cityCode = city.cityCode;
            code.cityName = city.cityName;
            codes.add(code);
        }
        return codes;
    }

    /**
     * Keeps the lists of a new answer: each list the answer carries replaces the kept one, a list
     * it leaves out stays as it was.
     */
    public static void saveSearchData(HomeSearchDbHelper mdb, DefaultRecommendSearchData data) {
        SQLiteDatabase db = mdb.getDatabase();
        // If any replaceList throws, setTransactionSuccessful is not reached and endTransaction
        // rolls everything back, so the old lists stay intact together.
        db.beginTransaction();
        try {
            replaceList(db, LIST_PP, data.PPList);
            replaceList(db, LIST_HPP, data.HPPList);
            replaceList(db, LIST_CS, data.CSList);
            replaceList(db, LIST_HCS, data.HCSList);
            replaceList(db, LIST_DB, data.DBList);
            replaceList(db, LIST_JD, data.JDList);
            replaceList(db, LIST_HZHOTEL, data.HZHOTELList);
            replaceList(db, LIST_YGHOTEL, data.YGHOTELList);
            replaceList(db, LIST_H5, data.H5List);
            replaceList(db, LIST_GEO, data.GEOList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void replaceList(SQLiteDatabase db, String list, List<GeneralSearch> items) {
        // A null list leaves the stored rows alone, while an empty list deletes them all. The
        // delete runs before the inserts, so old and new entries never mix.
        if (items == null)
            return;
        db.delete(HomeSearchDbHelper.TABLE, "list = ?", new String[]{list});
        for (int i = 0; i < items.size(); i++) {
            GeneralSearch item = items.get(i);
            if (item == null)
                continue;
            ContentValues values = new ContentValues();
            values.put("list", list);
            // sort is the index in the answer, counted before null items are skipped, so it may
            // have gaps: [a, null, b] stores sort 0 and 2. Readers only order by it.
            values.put("sort", i);
            values.put("name", item.Name);
            // The whole entry is kept as JSON; the separate name column is used only by the LIKE
            // search in searchGeoLandmarks.
            values.put("json", JsonSerializer.toJson(item));
            db.insert(HomeSearchDbHelper.TABLE, null, values);
        }
    }

    private static List<GeneralSearch> getList(HomeSearchDbHelper mdb, String list) {
        return query(mdb, "list = ?", new String[]{list});
    }

    private static List<GeneralSearch> query(HomeSearchDbHelper mdb, String where, String[] args) {
        List<GeneralSearch> items = new ArrayList<GeneralSearch>();
        Cursor cursor = mdb.getDatabase().query(HomeSearchDbHelper.TABLE, new String[]{"json"}, where, args, null, null, "sort");
        try {
            while (cursor.moveToNext()) {
                GeneralSearch item = JsonSerializer.fromJson(cursor.getString(0), GeneralSearch.class);
                // Rows for which fromJson gives null are dropped.
                if (item != null)
                    items.add(item);
            }
        } finally {
            cursor.close();
        }
        // An empty result comes back as null, so callers must check for null rather than for size
        // 0.
        return items.isEmpty() ? null : items;
    }
}
