/*
 * Wraps one list of FilterItemData in a Serializable object. The list reference is stored and
 * returned as given, and stays null when the object is built with the no-argument constructor.
 */
package com.almenex.hotel.hotellistv3.fliter.model;

import java.io.Serializable;
import java.util.List;

public class SelectFilterItemData implements Serializable {

    private List<FilterItemData> itemDataList;

    public SelectFilterItemData() {
    }

    public SelectFilterItemData(List<FilterItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public List<FilterItemData> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<FilterItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }
}
