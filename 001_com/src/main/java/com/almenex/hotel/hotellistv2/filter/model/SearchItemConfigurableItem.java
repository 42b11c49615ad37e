/*
 * One configurable choice: a display name plus a map of string keys to string values carried with
 * it. The special filter adapter's listener reports these items when they are toggled.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可配置筛选项
 */
public class SearchItemConfigurableItem implements Serializable {

    // 名称
    private String DisplayName;
    // 配置内容
    private Map<String, String> HotelListFilterItem;

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    /**
     * The map is returned as stored, so changes made through it affect this item.
     */
    public Map<String, String> getHotelListFilterItem() {
        return HotelListFilterItem;
    }

    public void setHotelListFilterItem(Map<String, String> hotelListFilterItem) {
        HotelListFilterItem = hotelListFilterItem;
    }
}
