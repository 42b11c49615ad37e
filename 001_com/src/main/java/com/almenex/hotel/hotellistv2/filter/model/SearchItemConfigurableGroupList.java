/*
 * Wraps the list of configurable groups; the list is null until setGroups runs and is kept as
 * given rather than copied.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemConfigurableGroupList implements Serializable {

    private List<SearchItemConfigurableGroup> Groups;

    public List<SearchItemConfigurableGroup> getGroups() {
        return Groups;
    }

    public void setGroups(List<SearchItemConfigurableGroup> groups) {
        Groups = groups;
    }
}
