/*
 * Keeps cities in their given order, dropping any that lack a name, code or pinyin and any later
 * city whose name was already kept; of two entries with the same name, only the first stays.
 */
package com.na517.util;

import com.na517.model.response.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the city picker's letter list.
 */
public class CityListUtil {

	/**
	 * The cities the letter groups can show: those with a name, an airport code and a pinyin
	 * (the group key is the pinyin's first letter), each name once.
	 */
	public static List<City> filter(List<City> cities) {
		List<City> result = new ArrayList<City>();
		List<String> names = new ArrayList<String>();
		for (City city : cities) {
			if (StringUtil.isEmpty(city.cname) || StringUtil.isEmpty(city.code)
					|| StringUtil.isEmpty(city.qyp) || names.contains(city.cname)) {
				continue;
			}
			names.add(city.cname);
			result.add(city);
		}
		return result;
	}
}
