package com.almenex.RoomDataBase.dao;

import android.arch.persistence.room.Dao;

import com.almenex.model.city.CityInfo;

import java.util.List;

/**
 * The cities of the city list (table CityTable).
 */
@Dao
public interface CityDao {

    /** The cities with this city id in the list of this source type (0 hotels, 10 long rent ...). */
    List<CityInfo> queryByCityCode(String cityId, int sourceType);

    /** The cities with this name in the list of this source type. */
    List<CityInfo> findCities(String cityName, int sourceType);
}
