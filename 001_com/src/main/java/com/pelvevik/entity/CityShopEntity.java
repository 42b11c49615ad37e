/*
 * Serializable shop entry for a city merchant list: its id, name, rating, average spend, category,
 * address, coordinates and distance as text, a photo URL and a wap URL.
 */
package com.pelvevik.entity;

import java.io.Serializable;

//商家广场 信息实体
public class CityShopEntity implements Serializable {

    private static final long serialVersionUID = -6172377493736239761L;
    public String shopID;
    public String shopName;
    public String starRating; // 评分
    public String AvgPrice; // 平均消费
    public String categoryName; // 分类
    public String address; // 地址
    public String longitude;
    public String latitude;
    public String distance;
    public String PhotoURL;
    public String urlWap;
}
