/*
 * Holds one filter choice as public fields that FlightFilter reads directly: title names a sort
 * order, while value holds a carrier, airport or aircraft-type key.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * One choice of a flight filter group (a sort order, a carrier, a cabin, a take-off time range,
 * an airport, an aircraft type). An item with a defaultKey is its group's "不限" entry.
 */
@SuppressWarnings("serial")
public class FilterItem implements Serializable {
    public String title;
    public String subTitle;
    public String sectionName;
    /**
     * With rangeEnd, bounds a take-off window that FlightFilter compares as text against the
     * flight's formatted departure time.
     */
    public String rangeStart;
    public String rangeEnd;
    public String iconName;
    public String desc;
    public String value;
    /**
     * For an airport item, "D" marks a departure airport and "A" an arrival one.
     */
    public String extra;
    public String tag;
    public String defaultKey;
    public boolean checked;

    /** The item's key: its value, or its title when it has none (a sort order, "不限"). */
    @Override
    public String toString() {
        return value != null ? value : title;
    }
}
