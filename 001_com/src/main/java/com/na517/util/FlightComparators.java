/*
 * Builds the comparators that sort the flight list by departure, shown price and cash back. Each
 * ascending order compares a key read from searchResult through a private helper. Each descending
 * order is the same comparator wrapped in Collections.reverseOrder, so both directions treat
 * missing data the same way.
 */
package com.na517.util;

import com.na517.model.FlightListInfo;

import java.util.Comparator;

/**
 * Orders of the flight list: by departure time (DepDate + DepTime), by the shown price
 * (MinClass.ViewPrice) and by the cash back (MinClass.ReturnMoney), each both ways.
 */
public class FlightComparators {

	/**
	 * Joins date and time as text, so the order is chronological only while both fields have a
	 * fixed width; a null field becomes "null".
	 */
	private static String departure(FlightListInfo info) {
		return String.valueOf(info.searchResult.DepDate) + " " + String.valueOf(info.searchResult.DepTime);
	}

	private static int price(FlightListInfo info) {
		// A flight without MinClass counts as the highest price, so it sorts last ascending and
		// first descending.
		return info.searchResult.MinClass == null ? Integer.MAX_VALUE : info.searchResult.MinClass.ViewPrice;
	}

	private static double cashBack(FlightListInfo info) {
		return info.searchResult.MinClass == null ? 0 : info.searchResult.MinClass.ReturnMoney;
	}

	public static Comparator<FlightListInfo> timeAscending() {
		return new Comparator<FlightListInfo>() {
			@Override
			public int compare(FlightListInfo a, FlightListInfo b) {
				return departure(a).compareTo(departure(b));
			}
		};
	}

	public static Comparator<FlightListInfo> timeDescending() {
		return java.util.Collections.reverseOrder(timeAscending());
	}

	public static Comparator<FlightListInfo> priceAscending() {
		return new Comparator<FlightListInfo>() {
			@Override
			public int compare(FlightListInfo a, FlightListInfo b) {
				return Integer.compare(price(a), price(b));
			}
		};
	}

	public static Comparator<FlightListInfo> priceDescending() {
		return java.util.Collections.reverseOrder(priceAscending());
	}

	public static Comparator<FlightListInfo> cashBackAscending() {
		return new Comparator<FlightListInfo>() {
			@Override
			public int compare(FlightListInfo a, FlightListInfo b) {
				return Double.compare(cashBack(a), cashBack(b));
			}
		};
	}

	public static Comparator<FlightListInfo> cashBackDescending() {
		return java.util.Collections.reverseOrder(cashBackAscending());
	}
}
