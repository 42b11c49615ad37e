/*
 * Reads cities of CityTable matched on one text column and a source type. Both public methods hand
 * their SQL to query, which binds the text and the type, walks the cursor and turns each row into
 * a CityInfo with read. Cursor and query are released in finally, also when read throws.
 */
package com.almenex.RoomDataBase.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.almenex.model.city.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * CityDao on RoomInfoDataBase, written as Room writes its DAO classes; every value goes in as a
 * bound parameter.
 */
public class CityDaoImpl implements CityDao {
    private final RoomDatabase __db;

    public CityDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<CityInfo> queryByCityCode(String cityId, int sourceType) {
        // Both conditions must hold, so a city id that appears under source types 0 and 10 returns
        // only the rows of the type asked for.
        return query("SELECT * FROM CityTable WHERE cityId = ? AND sourceType = ?", cityId, sourceType);
    }

    @Override
    public List<CityInfo> findCities(String cityName, int sourceType) {
        return query("SELECT * FROM CityTable WHERE cityName = ? AND sourceType = ?", cityName, sourceType);
    }

    /**
     * Every SQL string passed here needs exactly two placeholders, the text first and the source
     * type second.
     */
    private List<CityInfo> query(String sql, String text, int sourceType) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        // A null text is bound as SQL NULL rather than passed to bindString.
        if (text == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, text);
        }
        _statement.bindLong(2, sourceType);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<CityInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Column positions are looked up again for each row, and a missing column throws
     * IllegalArgumentException from getColumnIndexOrThrow. Some columns are named in lower case,
     * unlike their fields, e.g. parentcity for parentCity.
     */
    private static CityInfo read(Cursor c) {
        CityInfo city = new CityInfo();
        city.id = c.getInt(c.getColumnIndexOrThrow("id"));
        city.cityName = c.getString(c.getColumnIndexOrThrow("cityName"));
        city.cityId = c.getString(c.getColumnIndexOrThrow("cityId"));
        city.cityNameEn = c.getString(c.getColumnIndexOrThrow("cityNameEn"));
        city.cityNameZhLetterInitial = c.getString(c.getColumnIndexOrThrow("cityNameZhLetterInitial"));
        city.cityNameZhSpell = c.getString(c.getColumnIndexOrThrow("cityNameZhSpell"));
        // Stored as an integer; any non-zero value reads as true.
        city.domestic = c.getInt(c.getColumnIndexOrThrow("domestic")) != 0;
        city.group = c.getString(c.getColumnIndexOrThrow("group"));
        city.lat = c.getString(c.getColumnIndexOrThrow("lat"));
        city.lon = c.getString(c.getColumnIndexOrThrow("lon"));
        city.timeZone = c.getString(c.getColumnIndexOrThrow("timeZone"));
        city.sourceType = c.getInt(c.getColumnIndexOrThrow("sourceType"));
        city.parentCity = c.getString(c.getColumnIndexOrThrow("parentcity"));
        city.searchKey = c.getString(c.getColumnIndexOrThrow("searchkey"));
        city.searchValue = c.getString(c.getColumnIndexOrThrow("searchvalue"));
        city.levelInt = c.getInt(c.getColumnIndexOrThrow("levelint"));
        city.longRentRedirectUrl = c.getString(c.getColumnIndexOrThrow("longrentredirecturl"));
        city.matchContent = c.getString(c.getColumnIndexOrThrow("matchcontent"));
        return city;
    }
}
