/*
 * Serializable link between a hotel and a city area, carrying the area object alongside its ID.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelAreaEntity implements Serializable {
    private static final long serialVersionUID = -7062033458339292184L;
    public int HaID;
    public int ID;
    public String AreaID;
    public String HotelID;
    public boolean InUse;
    public CityAreaEntity CityArea;
}
