/*
 * Serializable triple of key, value and name strings with plain accessors and no checks for null
 * or empty parts.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * A search condition that a notice, an alert or a rights check hands to the hotel list (key, value, name).
 */
public class HotelListSearchDict implements Serializable {
    /**
     * Any of the three may stay null, since nothing sets a default.
     */
    private String key;
    private String value;
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
