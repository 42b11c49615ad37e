/*
 * Sorts passengers alphabetically by their upper-cased qpy initials.
 */
package com.na517.util;

import com.na517.model.Passenger;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders passengers by the initials of their names (qpy, upper case); names without initials
 * sort as "#", i.e. first, as the list's sections do.
 */
public class PassengerComparator implements Comparator<Passenger> {

	@Override
	public int compare(Passenger a, Passenger b) {
		return key(a).compareTo(key(b));
	}

	private static String key(Passenger p) {
		if (p == null || StringUtil.isEmpty(p.qpy)) {
			// A null passenger or an empty qpy gives "#", which sorts before any letter, so "#"
			// comes before "A".
			return "#";
		}
		return p.qpy.toUpperCase(Locale.getDefault());
	}
}
