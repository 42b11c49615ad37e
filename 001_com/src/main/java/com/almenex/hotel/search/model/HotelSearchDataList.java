/*
 * Serializable holder wrapping one list of HotelSearchDataListItem entries under the field
 * DataList, reached through a plain getter and setter.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 第一张搜索二级列表
 */
public class HotelSearchDataList implements Serializable{

    private List<HotelSearchDataListItem> DataList;

    public List<HotelSearchDataListItem> getDataList() {
        return DataList;
    }

    public void setDataList(List<HotelSearchDataListItem> dataList) {
        DataList = dataList;
    }
}
