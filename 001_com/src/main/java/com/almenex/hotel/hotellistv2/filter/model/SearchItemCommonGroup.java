/*
 * Pairs a group name with its list of SearchItemCommonItem entries. No constructor sets them, so
 * both start null.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemCommonGroup implements Serializable {

    private String GroupName;
    private List<SearchItemCommonItem> Items;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<SearchItemCommonItem> getItems() {
        return Items;
    }

    public void setItems(List<SearchItemCommonItem> items) {
        Items = items;
    }
}
