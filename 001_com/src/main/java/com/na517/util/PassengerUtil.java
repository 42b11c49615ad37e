/*
 * Filters a passenger list down to the entries whose selected flag is set.
 */
package com.na517.util;

import com.na517.model.Passenger;

import java.util.ArrayList;

public class PassengerUtil {

	/** The passengers whose selected flag is set, in list order (empty for null). */
	public static ArrayList<Passenger> getSelectedPassengers(ArrayList<Passenger> passengers) {
		ArrayList<Passenger> selected = new ArrayList<Passenger>();
		if (passengers != null) {
			for (Passenger p : passengers) {
				// Null entries are skipped rather than causing a failure.
				if (p != null && p.selected) {
					selected.add(p);
				}
			}
		}
		return selected;
	}
}
