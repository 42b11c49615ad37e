/*
 * Runs the place-history operations on one RoomDatabase. Each write opens a transaction, runs a
 * statement prepared in the constructor, marks the transaction successful and ends it in finally,
 * so an exception before the mark rolls the write back. Reads acquire a RoomSQLiteQuery, bind
 * their values, map cursor rows to AddressSelectItemDataInfo and release cursor and query in
 * finally. insertAddress and deleteAddress forward to insert and delete, so each pair shares one
 * path.
 */
package com.almenex.RoomDataBase.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.almenex.hotel.around.model.AddressSelectItemDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressDao on RoomInfoDataBase, written as Room writes its DAO classes; every value goes in as a
 * bound parameter.
 */
public class AddressDaoImpl implements AddressDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AddressSelectItemDataInfo> __insertionAdapter;
    /**
     * Prepared delete statements are handed out by acquire and must go back through release after
     * use so that they can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AddressDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<AddressSelectItemDataInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new item with id 0 gets its id from the
                // table while an item with id 7 is stored as 7; OR ABORT makes a clash with an
                // existing id throw, which skips setTransactionSuccessful in insert and rolls the
                // insert back.
                return "INSERT OR ABORT INTO `AddressSelectItemDataInfo`(`id`,`title`,`address`,`lat`,`lon`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AddressSelectItemDataInfo value) {
                stmt.bindLong(1, value.id);
                // Null strings go in as SQL NULL instead of through bindString; lat and lon are
                // primitives and are always bound.
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.address == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.address);
                }
                stmt.bindDouble(4, value.lat);
                stmt.bindDouble(5, value.lon);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AddressSelectItemDataInfo WHERE title = ? AND address = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AddressSelectItemDataInfo";
            }
        };
    }

    @Override
    public void insert(AddressSelectItemDataInfo item) {
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAddress(AddressSelectItemDataInfo item) {
        insert(item);
    }

    @Override
    public void delete(String title, String address) {
        // The statement is taken before the transaction and released only after the transaction
        // ends, in finally, so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            if (title == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, title);
            }
            if (address == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, address);
            }
            // Removes every row that matches both values, so duplicates of one place are removed
            // together.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteAddress(String title, String address) {
        delete(title, address);
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int getCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM AddressSelectItemDataInfo", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // COUNT(*) yields one row; if the cursor has none, the count falls back to 0.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AddressSelectItemDataInfo> query(int start, int end) {
        // ORDER BY id DESC puts the highest ids first; the rows from start to end become LIMIT end
        // - start OFFSET start, e.g. start 10 and end 30 give LIMIT 20 OFFSET 10, the 11th to 30th
        // rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM AddressSelectItemDataInfo ORDER BY id DESC LIMIT ? OFFSET ?", 2);
        // Clamped at 0 because SQLite reads a negative LIMIT as no limit: an end below start gives
        // an empty list, and a negative start reads from the first row.
        _statement.bindLong(1, Math.max(0, end - start));
        _statement.bindLong(2, Math.max(0, start));
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once, before the loop, and throw if the table lacks a
            // column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
            final List<AddressSelectItemDataInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AddressSelectItemDataInfo _item = new AddressSelectItemDataInfo();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getDouble(_cursorIndexOfLat);
                _item.lon = _cursor.getDouble(_cursorIndexOfLon);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
