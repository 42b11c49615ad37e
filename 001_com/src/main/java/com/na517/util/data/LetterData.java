/*
 * Holds the 27 index-bar labels: "#" first at index 0, then A to Z in order.
 */
package com.na517.util.data;

/** The letter bar of the passenger list: # (names without initials) and A-Z. */
public class LetterData {

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
}
