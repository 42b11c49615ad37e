/*
 * Pairs a group name with its hotel style items. No constructor sets either field, so both start
 * null.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemHotelStyleGroup implements Serializable {

    private String GroupName;
    private List<SearchItemHotelStyleItem> Items;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<SearchItemHotelStyleItem> getItems() {
        return Items;
    }

    public void setItems(List<SearchItemHotelStyleItem> items) {
        Items = items;
    }
}
