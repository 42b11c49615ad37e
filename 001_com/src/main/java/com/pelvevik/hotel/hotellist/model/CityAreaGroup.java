/*
 * Serializable value object that pairs an area type with a display group name. It also carries a
 * mutable used flag, which starts false and is left out of toString.
 */
package com.pelvevik.hotel.hotellist.model;

import java.io.Serializable;

public class CityAreaGroup implements Serializable {
    private String areaType;
    private String groupName;
    /**
     * When this is true, the filter list adapter shows the row's flag icon.
     */
    private boolean used = false;

    public CityAreaGroup() {
    }

    public CityAreaGroup(String areaType, String groupName) {
        this.areaType = areaType;
        this.groupName = groupName;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override public String toString() {
        return "CityAreaGroup{" +
                "areaType='" + areaType + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
