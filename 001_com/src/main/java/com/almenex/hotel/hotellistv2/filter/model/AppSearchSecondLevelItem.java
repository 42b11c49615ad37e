/*
 * A plain holder for a group name and its child entries. The no-argument constructor leaves both
 * null, and the one-argument constructor sets only the name, so the child list stays null until it
 * is set.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import com.almenex.hotel.filter.model.ListCommonItemData;
import java.io.Serializable;
import java.util.List;

/**
 * A second-level group of the hotel list v2 filters: its name and the entries of the third level.
 */
public class AppSearchSecondLevelItem implements Serializable {
    private String displayName;
    /**
     * The list is stored and returned by reference, so callers share it and must expect null.
     */
    private List<ListCommonItemData> thridListCommonItemDatas;

    public AppSearchSecondLevelItem() {
    }

    public AppSearchSecondLevelItem(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<ListCommonItemData> getThridListCommonItemDatas() {
        return thridListCommonItemDatas;
    }

    public void setThridListCommonItemDatas(List<ListCommonItemData> thridListCommonItemDatas) {
        this.thridListCommonItemDatas = thridListCommonItemDatas;
    }
}
