/*
 * Adds, subtracts, multiplies, divides and rounds money amounts by converting each double or float
 * to BigDecimal through its decimal string, so the arithmetic works on the shortest decimal form
 * rather than on the binary value. Results go back to double, to float, or stay as BigDecimal,
 * depending on the method. The format methods share one rounding rule for display.
 */
package com.almenex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money sums without binary rounding errors (the values go through BigDecimal, so 0.1 + 0.2
 * gives 0.3), and prices as display text: at most two decimals, trailing zeros dropped ("12.5",
 * "12").
 */
public class PriceFormatter {

    private static BigDecimal big(double value) {
        // Double.toString gives "0.1" for 0.1. The BigDecimal(double) constructor would give the
        // long binary expansion instead, and the sums would then carry the error again.
        return new BigDecimal(Double.toString(value));
    }

    private static BigDecimal big(float value) {
        // Float.toString keeps a float as its short decimal, so 0.1f becomes 0.1 and not
        // 0.100000001490116….
        return new BigDecimal(Float.toString(value));
    }

    // ---- sums ----

    public static double add(double a, double b) {
        return big(a).add(big(b)).doubleValue();
    }

    public static float add(float a, float b) {
        return big(a).add(big(b)).floatValue();
    }

    public static double addDouble(double a, double b) {
        return add(a, b);
    }

    public static double addDoubleFloat(double a, float b) {
        return big(a).add(big(b)).doubleValue();
    }

    /**
     * Returns the exact BigDecimal sum without converting it back, so a caller can go on computing
     * without rounding.
     */
    public static BigDecimal addFloat(float a, float b) {
        return big(a).add(big(b));
    }

    public static BigDecimal addFloatDouble(float a, double b) {
        return big(a).add(big(b));
    }

    public static double subtract(double a, double b) {
        return big(a).subtract(big(b)).doubleValue();
    }

    /**
     * The float is turned into a decimal through Float.toString and the double through
     * Double.toString, and the difference comes back as a float.
     */
    public static float subtract(float a, double b) {
        return big(a).subtract(big(b)).floatValue();
    }

    public static float subtract(float a, float b, float c) {
        return big(a).subtract(big(b)).subtract(big(c)).floatValue();
    }

    /** What is left of the total after the deductions. */
    public static float calcRemain(float total, float deduction) {
        return subtract(total, deduction);
    }

    public static float calcRemain(float total, float deduction, float otherDeduction) {
        return subtract(total, deduction, otherDeduction);
    }

    public static double multiply(double a, double b) {
        return big(a).multiply(big(b)).doubleValue();
    }

    public static float multiply(float a, float b) {
        return big(a).multiply(big(b)).floatValue();
    }

    /** a / b to two decimals; 0 when b is 0. */
    public static double divide(double a, double b) {
        if (b == 0) {
            return 0;
        }
        // Keeps exactly two decimals, rounding half up: divide(1, 3) gives 0.33 and divide(2, 3)
        // gives 0.67. Without the scale, a non-terminating quotient would make BigDecimal throw.
        return big(a).divide(big(b), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The value rounded to two decimals (half up). */
    public static float round(float value) {
        // Works from the float's decimal string, so 2.345f rounds to 2.35, although its binary
        // value lies just below 2.345.
        return big(value).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    // ---- display ----

    private static String text(BigDecimal value) {
        // Rounds to two decimals and then drops the trailing zeros: 12.50 becomes 12.5, and 12.00
        // becomes 12, which toPlainString writes as "12" and not as "1.2E+1".
        BigDecimal rounded = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any value that rounds to zero, such as 0.001 or -0.004, is written as "0".
        return rounded.compareTo(BigDecimal.ZERO) == 0 ? "0" : rounded.toPlainString();
    }

    public static String format(double value) {
        return text(big(value));
    }

    public static String format(float value) {
        return text(big(value));
    }

    public static String format(int value) {
        // Ints need no rounding, so they are written as they are.
        return String.valueOf(value);
    }

    public static String formatPrice(double value) {
        return format(value);
    }

    public static String formatPrice(float value) {
        return format(value);
    }

    public static String formatAmount(float value) {
        return format(value);
    }

    public static String formatNumber(float value) {
        return format(value);
    }
}
