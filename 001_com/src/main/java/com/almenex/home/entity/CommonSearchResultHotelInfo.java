/*
 * Hotel detail attached to a search result; the price and area may be absent.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class CommonSearchResultHotelInfo implements Serializable {
    public String HotelId;// 酒店编号
    public String Price;// 价格（注意简版接口可能无价格）
    public String CommercialArea;// 商圈（注意简版接口可能无商圈）
    public boolean IsOverSea;// 是否海外酒店
}
