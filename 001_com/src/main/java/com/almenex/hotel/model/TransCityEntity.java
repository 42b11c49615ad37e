/*
 * A serializable bundle of public fields, read and written directly with no accessors or checks,
 * so any field may be null.
 */
package com.almenex.hotel.model;

import com.almenex.model.city.CityInfo;
import com.pelvevik.entity.City;

import java.io.Serializable;

/**
 * The city a city picker is opened with and hands back ("transcity_null" when none, "transcity_city" for
 * a city of the lists): the city of the list, the located (Gaode) city and the city as the new pickers keep it,
 * and the search keyword the picker is opened with.
 */
public class TransCityEntity implements Serializable {
    public String type;
    public City city;
    public City gaodeCity;
    public CityInfo cityInfo;
    public String keyword;
}
