/*
 * Returns a phone number with part of it hidden, using HotelStyleUtils.mask.
 */
package com.almenex.util;

/**
 * Mobile numbers for display.
 */
public class MobileUtil {

    /** The number with its middle digits hidden, e.g. "138****5678". */
    public static String formatMobile(String mobile) {
        return HotelStyleUtils.mask(2, mobile);
    }
}
