/*
 * Holds one month of the picker as a year and month pair, fixed once built; the picker matches
 * months by comparing both fields.
 */
package com.pelvevik.calendar;

/**
 * One month of the date picker's list (month is zero-based, as in {@link java.util.Calendar}).
 */
public class MonthItem {

    private final int year;
    private final int month;

    public MonthItem(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
