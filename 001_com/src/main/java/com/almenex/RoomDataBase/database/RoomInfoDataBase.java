/*
 * Declares a Room database over two tables, reached through a city DAO and an address DAO, and
 * hands out one lazily built instance through getInstance. The instance allows main-thread queries
 * and has four migrations that each jump straight to version 5, so a stored database at any
 * version from 1 to 4 is upgraded in a single step.
 */
package com.almenex.RoomDataBase.database;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.almenex.RoomDataBase.dao.AddressDao;
import com.almenex.RoomDataBase.dao.CityDao;

public abstract class RoomInfoDataBase extends RoomDatabase {

    public abstract CityDao getCityDao();
    public abstract AddressDao getAddressDao();

    private static RoomInfoDataBase instance ;
    /**
     * Returns the same instance on every call; only the first call's Application is used to build
     * it, and later arguments are ignored.
     */
    public static synchronized RoomInfoDataBase getInstance(Application application){
        if(instance == null){
            synchronized (RoomInfoDataBase.class){
                if(instance == null){
                    instance = buildDatabase(application);
                }
            }
        }
        return instance;
    }
//创建数据库
    private static RoomInfoDataBase buildDatabase(Application application){
        // The order of the migrations passed here does not matter, since Room keys each one by its
        // start and end version; a file at version 3, for example, runs only migration3To5.
        // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
        return Room.databaseBuilder(application,RoomInfoDataBase.class,"RoomDb")
                .allowMainThreadQueries()
                .addMigrations(migration4To5,migration3To5,migration2To5,migration1To5)
                .build();
    }

    // add new column to the table if new update to database
    private static final Migration migration1To5 = new Migration(1, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Only the version-1 path creates this table, so files at versions 2 to 4 must already
            // hold it or the schema check after migration fails.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AddressSelectItemDataInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL)");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `parentcity` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `searchkey` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `searchvalue` TEXT");
            // SQLite needs a default when adding a NOT NULL column, so existing rows get 0 here.
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `levelint` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `longrentredirecturl` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `matchcontent` TEXT");
        }
    };

    private static final Migration migration2To5 = new Migration(2, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `parentcity` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `searchkey` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `searchvalue` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `levelint` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `longrentredirecturl` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `matchcontent` TEXT");
        }
    };

    private static final Migration migration3To5 = new Migration(3, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A version-3 file must already have parentcity, searchkey, searchvalue and levelint;
            // only the last two columns are added.
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `longrentredirecturl` TEXT");
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `matchcontent` TEXT");
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE CityTable ADD COLUMN `matchcontent` TEXT");
        }
    };


}
