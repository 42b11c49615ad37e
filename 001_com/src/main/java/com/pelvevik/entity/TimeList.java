/*
 * Plain year, month and description strings for one time entry.
 */
package com.pelvevik.entity;

public class TimeList {
    public String year;
    public String month;
    public String desc;
}
