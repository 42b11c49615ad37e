/*
 * Describes one first-level filter entry. It holds an int filter type, the group name the left
 * list shows, a selected flag that drives the left list's check icon, and two child lists whose
 * element types match what the middle and right lists take. The constructor sets only the type and
 * the name, so the flag starts false and both lists start null until their setters run.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import com.almenex.hotel.filter.model.ListCommonItemData;

import java.io.Serializable;
import java.util.List;

public class AppSearchDataItem implements Serializable {
    // 筛选类型
    private int filterType;
    // 筛选的第一组名称
    private String firstGroupName;
    // 是否选中
    private boolean isSelected;
    // 搜索的二级item
    private List<AppSearchSecondLevelItem> secondLevelItems;
    // 搜索的三级item
    private List<ListCommonItemData> thridLevelItems;

    public AppSearchDataItem(int filterType, String firstGroupName) {
        this.filterType = filterType;
        this.firstGroupName = firstGroupName;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFirstGroupName() {
        return firstGroupName;
    }

    public void setFirstGroupName(String firstGroupName) {
        this.firstGroupName = firstGroupName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<AppSearchSecondLevelItem> getSecondLevelItems() {
        return secondLevelItems;
    }

    public void setSecondLevelItems(List<AppSearchSecondLevelItem> secondLevelItems) {
        this.secondLevelItems = secondLevelItems;
    }

    public List<ListCommonItemData> getThridLevelItems() {
        return thridLevelItems;
    }

    public void setThridLevelItems(List<ListCommonItemData> thridLevelItems) {
        this.thridLevelItems = thridLevelItems;
    }
}
