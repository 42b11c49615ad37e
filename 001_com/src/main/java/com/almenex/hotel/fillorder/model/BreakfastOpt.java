/*
 * Names four breakfast operations; the constants are lower case, so valueOf needs exact lower-case
 * strings.
 */
package com.almenex.hotel.fillorder.model;

public enum BreakfastOpt {
    add, decrease, cancel, updateTxt
}
