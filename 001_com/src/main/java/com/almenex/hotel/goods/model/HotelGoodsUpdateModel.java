/*
 * Serializable record for one goods line: its ID, its name, the quantity and the unit price, plus
 * a hotel ID. Each field has a plain getter and setter.
 */
package com.almenex.hotel.goods.model;

import java.io.Serializable;

public class HotelGoodsUpdateModel implements Serializable{

    /**
     * GoodsId : 商品ID
     * GoodsName : 商品描述
     * GoodsNum : 商品数量
     * GoodsPrice : 商品单价
     */

    private int GoodsNum;
    /**
     * HotelID is the only field here not listed in the field notes above.
     */
    private String HotelID;
    private String GoodsId;
    private String GoodsName;
    private double GoodsPrice;

    public int getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(int GoodsNum) {
        this.GoodsNum = GoodsNum;
    }

    public String getHotelID() {
        return HotelID;
    }

    public void setHotelID(String hotelID) {
        HotelID = hotelID;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public double getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(double GoodsPrice) {
        this.GoodsPrice = GoodsPrice;
    }
}
