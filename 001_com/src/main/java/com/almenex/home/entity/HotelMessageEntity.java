package com.almenex.home.entity;

import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.hotel.model.FacilityItem;
import com.almenex.hotel.HotelType;

import java.io.Serializable;
import java.util.List;

/**
 * Hotel detail data for display, printing and facility lists.
 */
public class HotelMessageEntity implements Serializable{
	/**
	 * 酒店中文名
	 */
	public String HotelNameCh;
	/**
	 * 酒店英文名
	 */
	public String HotelNameEn;
	public String HotelDesc;
	/**
	 * 酒店地理位置
	 */
	public String HotelGeoInfo;
	public String HotelStyle;    //风格
	public String hotelShortName;//简称
	/**
	 * 酒店简介
	 */
	public String HotelPlaceDesc;
	/**
	 * 交通信息
	 */
	public List<String> TransportationInfo;
	/**
	 * 打印信息额外信息
	 */
	public List<HotelMessageDesc> HotelMessageDescs;
	/**
	 * 酒店基础设施
	 */
	public List<HotelMessageIcon> BaseServices;
	public List<ServiceEntity> almenexService;
	/**
	 * 酒店电话
	 */
	public String HotelPhone;
	/**
	 * 酒店设施Id
	 */
	public List<FacilityItem> Facilities;

	/**
	 * 酒店是否支持钱包
	 */
	public boolean HotelSupportWellet;
	/**
	 * 酒店装修时间
	 */
	public String HotelOverhaulTime;
	/**
	 * 酒店建立时间
	 */
	public String HotelCreateTime;


	/**
	 * 酒店风格
	 */
	public int HotelStyleInt;
	/**
	 * Defaults to AlmenexHotel when the parsed data does not set it.
	 */
	public HotelType currentHotelType = HotelType.AlmenexHotel;

}
