/*
 * Implements the abstract database on Room's open-helper machinery. On first open it creates both
 * data tables and Room's bookkeeping table. After any migration it checks the on-disk schema
 * against the expected columns and throws on a mismatch. Both tables are tracked for change
 * notifications. DAOs are created lazily, one per database instance, and clearAllTables empties
 * both tables.
 */
package com.almenex.RoomDataBase.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.almenex.RoomDataBase.dao.AddressDao;
import com.almenex.RoomDataBase.dao.AddressDaoImpl;
import com.almenex.RoomDataBase.dao.CityDao;
import com.almenex.RoomDataBase.dao.CityDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class RoomInfoDataBase_Impl extends RoomInfoDataBase {
  /**
   * Cached DAOs. They are volatile so that a DAO published by one thread under the lock is seen
   * fully built by threads that read it without the lock.
   */
  private volatile CityDao _cityDao;
  private volatile AddressDao _addressDao;
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(5) declares schema version 5, the version every migration in the parent class ends
    // at. The hash string passed at the end is the same value written into room_master_table
    // below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match the validateMigration expectations and what the migrations
        // add. A fresh install gets this statement, while upgraded files get the ALTER TABLE steps
        // instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CityTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityName` TEXT, `cityId` TEXT, `cityNameEn` TEXT, `cityNameZhLetterInitial` TEXT, `cityNameZhSpell` TEXT, `domestic` INTEGER NOT NULL, `group` TEXT, `lat` TEXT, `lon` TEXT, `timeZone` TEXT, `sourceType` INTEGER NOT NULL, `parentcity` TEXT, `searchkey` TEXT, `searchvalue` TEXT, `levelint` INTEGER NOT NULL, `longrentredirecturl` TEXT, `matchcontent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddressSelectItemDataInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL)");
        // Bookkeeping table that holds the schema hash; INSERT OR REPLACE keeps a single row with
        // that id even if the statement runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4b7be8f169f0fbc09cfc0a88ad596536\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two data tables; the bookkeeping table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `CityTable`");
        _db.execSQL("DROP TABLE IF EXISTS `AddressSelectItemDataInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each registered callback in list order; the null check covers a
        // list that was never set.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle and starts the invalidation tracker on it before any user
        // callback sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected CityTable shape and compares it with the one read from disk. This
        // runs after migrations, so a mismatch means a migration left the file in the wrong shape.
        final HashMap<String, TableInfo.Column> _columnsCityTable = new HashMap<String, TableInfo.Column>(18);
        // The arguments are name, type, not-null flag and primary-key position. id is the only key
        // column, at position 1; every other column has 0.
        _columnsCityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCityTable.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0));
        _columnsCityTable.put("cityId", new TableInfo.Column("cityId", "TEXT", false, 0));
        _columnsCityTable.put("cityNameEn", new TableInfo.Column("cityNameEn", "TEXT", false, 0));
        _columnsCityTable.put("cityNameZhLetterInitial", new TableInfo.Column("cityNameZhLetterInitial", "TEXT", false, 0));
        _columnsCityTable.put("cityNameZhSpell", new TableInfo.Column("cityNameZhSpell", "TEXT", false, 0));
        // Apart from id, only domestic, sourceType and levelint are NOT NULL, matching the CREATE
        // statement.
        _columnsCityTable.put("domestic", new TableInfo.Column("domestic", "INTEGER", true, 0));
        _columnsCityTable.put("group", new TableInfo.Column("group", "TEXT", false, 0));
        _columnsCityTable.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsCityTable.put("lon", new TableInfo.Column("lon", "TEXT", false, 0));
        _columnsCityTable.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0));
        _columnsCityTable.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", true, 0));
        _columnsCityTable.put("parentcity", new TableInfo.Column("parentcity", "TEXT", false, 0));
        _columnsCityTable.put("searchkey", new TableInfo.Column("searchkey", "TEXT", false, 0));
        _columnsCityTable.put("searchvalue", new TableInfo.Column("searchvalue", "TEXT", false, 0));
        _columnsCityTable.put("levelint", new TableInfo.Column("levelint", "INTEGER", true, 0));
        _columnsCityTable.put("longrentredirecturl", new TableInfo.Column("longrentredirecturl", "TEXT", false, 0));
        _columnsCityTable.put("matchcontent", new TableInfo.Column("matchcontent", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCityTable = new TableInfo("CityTable", _columnsCityTable, _foreignKeysCityTable, _indicesCityTable);
        final TableInfo _existingCityTable = TableInfo.read(_db, "CityTable");
        // If a version-3 file lacked matchcontent, for example, Found would list 17 columns
        // against 18 expected, and opening fails with this exception.
        if (! _infoCityTable.equals(_existingCityTable)) {
          throw new IllegalStateException("Migration didn't properly handle CityTable(com.almenex.model.city.CityInfo).\n"
                  + " Expected:\n" + _infoCityTable + "\n"
                  + " Found:\n" + _existingCityTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAddressSelectItemDataInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsAddressSelectItemDataInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAddressSelectItemDataInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAddressSelectItemDataInfo.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        // lat and lon are REAL NOT NULL here, while CityTable stores its lat and lon as nullable
        // TEXT.
        _columnsAddressSelectItemDataInfo.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsAddressSelectItemDataInfo.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressSelectItemDataInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddressSelectItemDataInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressSelectItemDataInfo = new TableInfo("AddressSelectItemDataInfo", _columnsAddressSelectItemDataInfo, _foreignKeysAddressSelectItemDataInfo, _indicesAddressSelectItemDataInfo);
        final TableInfo _existingAddressSelectItemDataInfo = TableInfo.read(_db, "AddressSelectItemDataInfo");
        if (! _infoAddressSelectItemDataInfo.equals(_existingAddressSelectItemDataInfo)) {
          throw new IllegalStateException("Migration didn't properly handle AddressSelectItemDataInfo(com.almenex.hotel.around.model.AddressSelectItemDataInfo).\n"
                  + " Expected:\n" + _infoAddressSelectItemDataInfo + "\n"
                  + " Found:\n" + _existingAddressSelectItemDataInfo);
        }
      }
    }, "4b7be8f169f0fbc09cfc0a88ad596536");
    // Reuses the context and name from the builder, so the file is opened under the name given to
    // Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are registered, so observers are told when either one changes.
    return new InvalidationTracker(this, "CityTable","AddressSelectItemDataInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, even though the builder allows main-thread queries for DAO calls.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CityTable`");
      _db.execSQL("DELETE FROM `AddressSelectItemDataInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main file before it is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CityDao getCityDao() {
    // Fast path that skips the lock once the DAO exists; the lock and the second null check stop
    // two threads from each building one.
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDaoImpl(this);
        }
        return _cityDao;
      }
    }
  }

  @Override
  public AddressDao getAddressDao() {
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDaoImpl(this);
        }
        return _addressDao;
      }
    }
  }
}
