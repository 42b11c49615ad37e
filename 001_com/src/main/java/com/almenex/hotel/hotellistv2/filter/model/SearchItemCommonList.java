/*
 * Holds a flat list of SearchItemCommonItem with no group name; the list stays null until setItems
 * runs.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

public class SearchItemCommonList implements Serializable {

    private List<SearchItemCommonItem> Items;

    public List<SearchItemCommonItem> getItems() {
        return Items;
    }

    public void setItems(List<SearchItemCommonItem> items) {
        Items = items;
    }
}
