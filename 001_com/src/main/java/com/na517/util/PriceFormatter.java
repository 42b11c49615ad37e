/*
 * Normalizes a price string for display through BigDecimal, and falls back to the input when it
 * does not parse.
 */
package com.na517.util;

import java.math.BigDecimal;

/**
 * Prices as shown: no trailing zeros after the point ("1280.0" becomes "1280", "20.50" becomes
 * "20.5"); text that is not a number is shown as it is.
 */
public class PriceFormatter {

	public static String format(String price) {
		if (StringUtil.isEmpty(price)) {
			return "0";
		}
		try {
			BigDecimal value = new BigDecimal(price.trim()).stripTrailingZeros();
			if (value.signum() == 0) {
				return "0";
			}
			// toPlainString keeps the stripped value out of exponent form: "1280.0" strips to
			// 1.28E+3 and is shown as "1280".
			return value.toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}
}
