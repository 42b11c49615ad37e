/*
 * Names one configurable filter group and holds its items; the special filter adapter draws one
 * row per such group.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可配置筛选列表
 */
public class SearchItemConfigurableGroup implements Serializable {

    private String GroupName;
    private List<SearchItemConfigurableItem> Items;

    /**
     * Leaves the name and items null. The other constructor sets only the name, so items stay null
     * until setItems runs.
     */
    public SearchItemConfigurableGroup() {

    }

    public SearchItemConfigurableGroup(String name) {
        GroupName = name;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<SearchItemConfigurableItem> getItems() {
        return Items;
    }

    public void setItems(List<SearchItemConfigurableItem> items) {
        Items = items;
    }
}
