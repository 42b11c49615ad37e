/*
 * Sums two prices by handing both to PriceFormatter.add and returning its result unchanged, with
 * no state.
 */
package com.almenex.utils;

import com.almenex.util.PriceFormatter;

/**
 * Price sums of the order price details.
 */
public class PriceCalculator {

    /** The sum of the two prices (see PriceFormatter.add). */
    public static double calculate(double first, double second) {
        return PriceFormatter.add(first, second);
    }
}
