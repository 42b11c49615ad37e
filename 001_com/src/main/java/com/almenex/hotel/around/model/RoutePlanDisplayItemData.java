/*
 * Serializable model for one route option row, holding int resource ids for an icon and a name,
 * preformatted time and distance strings, a numeric distance and an int type. The full constructor
 * sets all six fields. The no-argument constructor leaves the ints and the float at zero and the
 * strings null.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;

public class RoutePlanDisplayItemData implements Serializable {
    private int typeIconFontResId;
    private int typeNameResId;
    private String timeStr;
    private String distanceStr;
    private int type;
    /**
     * The numeric distance is kept separately from distanceStr, and this class does nothing to
     * keep the two in agreement.
     */
    private float distance;

    public RoutePlanDisplayItemData() {
    }

    /**
     * In this parameter list distance comes before type, although the fields are declared the
     * other way round, so callers must follow this order.
     */
    public RoutePlanDisplayItemData(int typeIconFontResId, int typeNameResId, String timeStr,
                                    String distanceStr, float distance, int type) {
        this.typeIconFontResId = typeIconFontResId;
        this.typeNameResId = typeNameResId;
        this.timeStr = timeStr;
        this.distanceStr = distanceStr;
        this.distance = distance;
        this.type = type;
    }

    public int getTypeIconFontResId() {
        return typeIconFontResId;
    }

    public void setTypeIconFontResId(int typeIconFontResId) {
        this.typeIconFontResId = typeIconFontResId;
    }

    public int getTypeNameResId() {
        return typeNameResId;
    }

    public void setTypeNameResId(int typeNameResId) {
        this.typeNameResId = typeNameResId;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
