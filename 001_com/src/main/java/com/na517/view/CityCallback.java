/*
 * Callback that hands over the City found by location lookup.
 */
package com.na517.view;

import com.na517.model.response.City;

/**
 * Receives the city the LocationView located.
 */
public interface CityCallback {

	void onCitySelected(City city);
}
