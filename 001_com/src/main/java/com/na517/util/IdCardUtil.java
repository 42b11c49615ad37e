/*
 * Validates an identity card number step by step and returns the code of the first check that
 * fails: length, characters, birth date, province code, and then the check character for
 * 18-character numbers only.
 */
package com.na517.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland identity card number (GB 11643: 18 characters, or the old 15 digits).
 */
public class IdCardUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 0 valid; 1 wrong length; 2 characters other than digits (and a final X); 3 no such birth
	 * date; 4 province code out of range; 5 wrong check character.
	 */
	public static int validate(String idNumber) {
		// Null is treated as empty and so returns 1; a lower-case final x is accepted because the
		// text is upper-cased first.
		String id = idNumber == null ? "" : idNumber.trim().toUpperCase(Locale.US);
		if (id.length() != 18 && id.length() != 15) {
			return 1;
		}
		if (id.length() == 18 ? !id.matches("[0-9]{17}[0-9X]") : !id.matches("[0-9]{15}")) {
			return 2;
		}
		// A 15-digit number has a two-digit year, which is read as 19xx: digits "490101" become
		// "19490101".
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		if (!isDate(birth)) {
			return 3;
		}
		int province = Integer.parseInt(id.substring(0, 2));
		if (province < 11 || province > 91) {
			return 4;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the first 17 digits; the remainder mod 11 indexes CHECK_CODES,
				// so a remainder of 2 requires a final 'X'.
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return 5;
			}
		}
		return 0;
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
