/*
 * Serializable pair of String fields, an id and a name, with no behavior.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class CityPoiId implements Serializable {
    public String poiId;
    public String poiName;
}
