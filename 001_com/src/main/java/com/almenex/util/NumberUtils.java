/*
 * Wraps Math.min under the name the app uses.
 */
package com.almenex.util;

/**
 * Number helpers.
 */
public class NumberUtils {

    public static int min(int a, int b) {
        return Math.min(a, b);
    }
}
