/*
 * Serves all and hot cities straight from AirportDataSource, and rebuilds the history list from
 * three preference slots, matching each saved name against the database.
 */
package com.na517.util.citydata;

import android.content.Context;

import com.na517.model.response.City;
import com.na517.util.AirportDataSource;
import com.na517.util.PrefsHelper;
import com.na517.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker's cities from the airport city database; the history is the three cities the
 * search screen last picked (settings "history_city": firstcity/firstcode ... thirdcity/thirdcode).
 */
public class DbCityDataSource implements CityDataSource {

	private final AirportDataSource airports;
	private final PrefsHelper history;

	public DbCityDataSource(Context context) {
		airports = new AirportDataSource(context);
		history = new PrefsHelper(context, "history_city");
	}

	@Override
	public List<City> getAllCities() {
		return airports.getAllCities();
	}

	@Override
	public List<City> getHotCities() {
		return airports.getHotCities();
	}

	@Override
	public List<City> getHistoryCities() {
		List<City> cities = new ArrayList<City>();
		// Slots are read in first, second, third order and empty ones are skipped, so the list
		// holds zero to three cities.
		for (String place : new String[] { "first", "second", "third" }) {
			String name = history.get(place + "city", "");
			if (!StringUtil.isEmpty(name)) {
				City city = airports.findCity(name);
				// A name the database cannot find still appears, as a bare City carrying the saved
				// name and code.
				if (city == null) {
					city = new City();
					city.cname = name;
					city.code = history.get(place + "code", "");
				}
				cities.add(city);
			}
		}
		return cities;
	}
}
