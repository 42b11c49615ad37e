/*
 * Holds one filter group. Type, display type and name are fixed at construction, while the choices
 * and the expand flag can change later. Because it is Serializable, the list of choices has to be
 * serializable too when the group is serialized.
 */
package com.almenex.hotel.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the hotel search filter: its type number (1 brands, 2 price, 3 activities, 4 business
 * areas, 5 subway, 6 districts, 7 facilities, 8 user preferences), how it is shown, its title, its
 * choices and whether all of them are shown.
 */
public class AreaListGropItem implements Serializable {
    private int type;
    private int displayType;
    private String groupName;
    /**
     * Null until setItemDatas is called; the list is stored as given, not copied, so later changes
     * made by the caller show here.
     */
    private List<ListCommonItemData> itemDatas;
    /**
     * False on construction, so a new group starts collapsed.
     */
    private boolean expand;

    public AreaListGropItem(int type, int displayType, String groupName) {
        this.type = type;
        this.displayType = displayType;
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ListCommonItemData> getItemDatas() {
        return itemDatas;
    }

    public void setItemDatas(List<ListCommonItemData> itemDatas) {
        this.itemDatas = itemDatas;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
