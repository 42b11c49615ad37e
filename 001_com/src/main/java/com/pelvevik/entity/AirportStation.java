/*
 * Serializable record of an airport or station: its name in two languages, its city and city code,
 * and latitude and longitude as text.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class AirportStation implements Serializable {
    private static final long serialVersionUID = 1017288142168118914L;
    public String PositionName;
    public String City;
    public String CityCode;
    public String Lat;
    public String Lng;
    public String PositionNameEn;
}
