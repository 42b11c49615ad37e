/*
 * Robolectric tests of RoomInfoDataBase. One stores, pages and deletes address history through
 * AddressDao. The other plants a raw version 4 SQLite file and checks that opening the database
 * migrates it while keeping its city row. The singleton is cleared by reflection around each test
 * so that each test builds its own instance.
 */
package com.almenex.RoomDataBase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almenex.RoomDataBase.dao.AddressDao;
import com.almenex.RoomDataBase.database.RoomInfoDataBase;
import com.almenex.hotel.around.model.AddressSelectItemDataInfo;
import com.almenex.model.city.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The app's Room database on SQLite: the address history and an upgrade from version 4. */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoDataBaseTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test as well, so a leftover instance from another test class cannot
        // skip the open-and-migrate step.
        resetInstance();
    }

    @After
    public void tearDown() throws Exception {
        resetInstance();
    }

    /** getInstance keeps one database per process; each test starts from none. */
    private static void resetInstance() throws Exception {
        // Throws NoSuchFieldException if the singleton field is not named instance.
        Field field = RoomInfoDataBase.class.getDeclaredField("instance");
        field.setAccessible(true);
        RoomInfoDataBase db = (RoomInfoDataBase) field.get(null);
        if (db != null) {
            // Closed before the reference is dropped so its file handle does not linger into the
            // next test.
            db.close();
        }
        field.set(null, null);
    }

    @Test
    public void addressHistoryIsStoredAndReadNewestFirst() {
        AddressDao dao = RoomInfoDataBase.getInstance(app).getAddressDao();
        dao.insert(new AddressSelectItemDataInfo("Station", "1 Rail Road", 31.2, 121.4));
        dao.insert(new AddressSelectItemDataInfo("Airport", "9 Sky Way", 31.1, 121.8));

        assertEquals(2, dao.getCount());
        List<AddressSelectItemDataInfo> firstPage = dao.query(0, 1);
        assertEquals(1, firstPage.size());
        // The later insert comes first in a one-row first page, which is what newest first means
        // here.
        assertEquals("Airport", firstPage.get(0).getTitle());
        // A delta of 0 demands the exact stored double.
        assertEquals(121.8, firstPage.get(0).getLon(), 0);
        assertEquals("Station", dao.query(1, 2).get(0).getTitle());

        dao.delete("Airport", "9 Sky Way");
        assertEquals(1, dao.getCount());
        dao.deleteAll();
        assertEquals(0, dao.getCount());
    }

    @Test
    public void version4DatabaseIsUpgradedAndKeepsItsCities() {
        // Written under the name RoomDb before any instance exists, so the later getInstance is
        // expected to open this file as an existing database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("RoomDb"), null);
        old.execSQL("CREATE TABLE `CityTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityName` TEXT, `cityId` TEXT, `cityNameEn` TEXT, `cityNameZhLetterInitial` TEXT, `cityNameZhSpell` TEXT, `domestic` INTEGER NOT NULL, `group` TEXT, `lat` TEXT, `lon` TEXT, `timeZone` TEXT, `sourceType` INTEGER NOT NULL, `parentcity` TEXT, `searchkey` TEXT, `searchvalue` TEXT, `levelint` INTEGER NOT NULL, `longrentredirecturl` TEXT)");
        old.execSQL("CREATE TABLE `AddressSelectItemDataInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL)");
        old.execSQL("INSERT INTO CityTable (cityName, cityId, domestic, sourceType, levelint) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Hangzhou", "3301", 1, 0, 2});
        // A user_version of 4 is what makes Room run its upgrade path from 4 when it opens the
        // file.
        old.setVersion(4);
        // Closed so Room can open the file itself.
        old.close();

        List<CityInfo> cities = RoomInfoDataBase.getInstance(app).getCityDao().queryByCityCode("3301", 0);

        assertEquals(1, cities.size());
        assertEquals("Hangzhou", cities.get(0).cityName);
        // Selecting matchcontent fails unless the upgrade added that column, and a count of 1
        // shows the city row survived.
        Cursor cursor = RoomInfoDataBase.getInstance(app).query("SELECT matchcontent FROM CityTable", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
