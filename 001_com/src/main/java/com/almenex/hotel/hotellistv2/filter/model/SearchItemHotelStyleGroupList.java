/*
 * Wraps the list of hotel style groups; the list is null until setGroups runs and is stored as
 * given.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemHotelStyleGroupList implements Serializable {

    private List<SearchItemHotelStyleGroup> Groups;

    public List<SearchItemHotelStyleGroup> getGroups() {
        return Groups;
    }

    public void setGroups(List<SearchItemHotelStyleGroup> groups) {
        Groups = groups;
    }
}
