/*
 * Serializable pairing of a facility description with its facility info.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelFacilityEntity implements Serializable {
     private static final long serialVersionUID = -349083748035412392L;
     public String Descript;
     public FacilityInfoEntity FacilityInfo;
}
