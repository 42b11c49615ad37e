/*
 * A serializable page of hotel results holding a HotelInfo list and an int pageRecordCount, both
 * stored and returned as given; the count is set on its own and is not derived from the list.
 */
package com.almenex.hotel.model;

import com.pelvevik.entity.HotelInfo;

import java.io.Serializable;
import java.util.List;

public class HotelListHotelData implements Serializable {
    private int pageRecordCount;
    private List<HotelInfo> value;

    public int getPageRecordCount() {
        return pageRecordCount;
    }

    public void setPageRecordCount(int pageRecordCount) {
        this.pageRecordCount = pageRecordCount;
    }

    public List<HotelInfo> getValue() {
        return value;
    }

    public void setValue(List<HotelInfo> value) {
        this.value = value;
    }
}
