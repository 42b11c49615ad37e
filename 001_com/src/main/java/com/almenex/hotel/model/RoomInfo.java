/*
 * Serializable room-type record with public fields for the room's name, prices, currency, photos,
 * bed and facility strings, activity prices and tags. Rooms are ordered by Rank through compareTo,
 * so sorting a list of them puts the lower Rank first.
 */
package com.almenex.hotel.model;

import android.support.annotation.NonNull;

import com.almenex.hotel.hotellistv3.list.model.HotelInfoTagItem;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable, Comparable<RoomInfo> {

    public String Id;

    public String Name;

    public String Remark;                   //备注

    public double LowestPrice;              //最低价

    public double LowestMarketPrice;        //最低市场价

    public ActivityPrice Cheapest;          //最便宜

    public String Currency;                 //货币(例:CNY)

    public int Rank;                 //排序

    public boolean HasLived;

    public String Area;                  //面积

    public String Floor;                 //楼层

    public String Photo;             //图片

    public List<String> Photos;             //房型图片

    public String Bed;

    public String BedSize;

    public String AddBed;

    public String Smoke;

    public String Window;

    public boolean IsStockLittle;       //是否显示库存紧张

    public List<ActivityPrice> Activities;       //活动价格

    public String StockType;        //库存类型


    public String ResvType;

    public String hourRoomCheckInTime;                  //钟点房可选时间

    public boolean IsShowDetail; //是否显示明细价格

    public List<PriceListObj> LowestPriceList;      //酒店最低价格明细

    public String People;               //客房可住人数

    public String Wifi;

    public List<HotelInfoTagItem> tags;         //房型上的标签

    public boolean supportRoomDiscount;         //是否支持房间折扣

    /**
     * Returns the difference of the two Rank values. For example, Rank 3 against Rank 5 gives -2,
     * so the room with Rank 3 sorts ahead. Equal ranks give 0, and no other field breaks the tie.
     */
    @Override
    public int compareTo(@NonNull RoomInfo o) {
        return this.Rank-o.Rank;
    }
}
