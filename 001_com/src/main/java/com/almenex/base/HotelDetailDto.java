/*
 * Serializable holder for one hotel's detail page: names, contact and address text, rooms, images,
 * facilities, policies, payment and review data. It has public mutable fields and no logic. Room
 * prices nest through HotelRoom, HotelRoomActivity, RoomActivityPrice and RoomPrice, where each
 * entry carries one currency's amount and tax.
 */
package com.almenex.base;

import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.hotel.model.FacilityItem;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field stops streams written with the old shape from deserializing.
 */
public class HotelDetailDto implements Serializable {

    public String HotelId;
    public String HotelNameCh;
    public String HotelNameEn;
    public String HotelCityCode;//酒店常用信息
    public List<String> HotelPNumbers;//酒店服务电话信息
    public List<HotelRoom> HotelRooms;//酒店房间、活动、价格信息
    public String HotelTel;//酒店电话
    public String HotelAddressCh;//酒店中文地址
    public String HotelAddressEn;//酒店英文地址
    public String HotelGeoInfo;//酒店地理信息
    public String HotelDesc;//酒店介绍信息
    public int HotelStyle;//酒店风格，1：商务，2：度假，3：经济型

    public String JxHotelPriceText;//精选酒店文字
    public String sanitation;//卫生、服务、设施,精选酒店适用
    public String service;//卫生、服务、设施,精选酒店适用
    public String facility;//卫生、服务、设施,精选酒店适用
    public String network;//精选酒店标签适用：网络
    public String NewChannels;//通道订单

    public String TimeZone;//时区

    public String HotelShareUrl;//酒店分享链接

    public String HotelPhoto;//酒店照片连接
    public String HotelResvFlag;//可否预订标识
    public List<HotelImageNew> HotelImages;
    public String Hotel_URL_360;//酒店全景
    public List<FacilityItem> Facilities;//酒店设施信息
    public String ValueCardImgUrl;//余额卡支付图片链接
    public boolean IsSupportValueCard;//是否支持余额卡支付
    public String HotelCommentScore;//评论评分
    public int HotelIsFavoriteOfBi;//是否收藏
    public int HotelCommentCount;//点评
    public List<String> HotelPolicy;//政策说明-》入住退房规定说明
    public List<String> HotelMoneyTypes;//支付方式-》币种说明
    public List<ServiceEntity> BaseServices;//交通-餐饮信息
    public List<String> TransportationInfo;//交通提示信息


}
