/*
 * Bundles the order, hotel, price and ticket number needed to save one breakfast purchase.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class SaveBreakfastEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String OrderID;// 订单ID
    public String HotelID;// 酒店ID
    public int Price;// 价格
    public String BreakfastType;// 早餐类型
    public String EticketNo;// 电子券号
}
