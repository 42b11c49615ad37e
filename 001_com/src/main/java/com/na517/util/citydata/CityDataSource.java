/*
 * Supplies the city picker's three lists: every city, the hot cities and the recently chosen ones.
 */
package com.na517.util.citydata;

import com.na517.model.response.City;

import java.util.List;

/**
 * Where the city picker takes its cities from.
 */
public interface CityDataSource {

	List<City> getAllCities();

	List<City> getHotCities();

	List<City> getHistoryCities();
}
