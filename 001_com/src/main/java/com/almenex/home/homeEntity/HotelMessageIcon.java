/*
 * Serializable facility entry with two int ids, a name and an int drawableId.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class HotelMessageIcon implements Serializable {

    public int TypeID;
    public int FacilityID;
    public String FacilityName;
    public int drawableId;

}
