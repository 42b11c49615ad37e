/*
 * A serializable holder of one city name, read and written only through its getter and setter, and
 * null until set.
 */
package com.almenex.home.model;

import java.io.Serializable;

/**
 * A city of the want-to-live page's city picker.
 */
public class WantToLiveCity implements Serializable {
    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
