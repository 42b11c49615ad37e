/*
 * Serializable data holder for one hotel entry: four String fields and no behavior.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class CityHotel implements Serializable {
    public String hotelGroup;
    public String hotelId;
    public String hotelName;
    public String hotelXy;
}
