/*
 * Serializable holder for two lists of City, CityList and the international InternationalCityList,
 * plus a TimeStamp text. The getters and setters read and replace these fields directly.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class CityDataList implements Serializable {

    public List<City> CityList;
    public List<City> InternationalCityList;//国际城市列表
    public String TimeStamp;

    public List<City> getCityList() {
        return CityList;
    }

    public void setCityList(List<City> cityList) {
        CityList = cityList;
    }

    public List<City> getInternationalCityList() {
        return InternationalCityList;
    }

    public void setInternationalCityList(List<City> cityList) {
        InternationalCityList = cityList;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
}
