/*
 * Serializable pair of poiId and poiName strings, with no behaviour.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class CityPoiId implements Serializable {
    public String poiId;
    public String poiName;
}
