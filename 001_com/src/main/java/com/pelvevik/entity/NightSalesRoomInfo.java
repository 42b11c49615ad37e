/*
 * Serializable page of night-sale results: whether night sales exist, start time, server time,
 * paging counts and the list of HotelInfo entries.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class NightSalesRoomInfo implements Serializable{
    private static final long serialVersionUID = 1886882656527055889L;
    public boolean HasNighSales;
    public String StartTime;
    public int pageRecordCount;
    public int pageCount;
    public List<HotelInfo> HotelList;
    public String ServerTime;
}
