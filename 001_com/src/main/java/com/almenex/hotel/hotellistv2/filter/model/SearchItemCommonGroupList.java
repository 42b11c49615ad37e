/*
 * Wraps a list of SearchItemCommonGroup; the list is null until setGroups runs and is stored as
 * given, not copied.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemCommonGroupList implements Serializable {

    private List<SearchItemCommonGroup> Groups;

    public List<SearchItemCommonGroup> getGroups() {
        return Groups;
    }

    public void setGroups(List<SearchItemCommonGroup> groups) {
        Groups = groups;
    }
}
