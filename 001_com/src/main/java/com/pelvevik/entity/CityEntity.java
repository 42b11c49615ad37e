package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 城市实体类
 * */
public class CityEntity implements Serializable {

	private static final long serialVersionUID = -143562790245312082L;
	
	public int CityID;			//城市ID
	public String CityName;		//城市名称
	public String CityNameEn;    //城市英文名
	/**
	 * A value of 0 means the city is treated by its own CityID.
	 */
	public int RelatedCityID;   //关联城市id 值为0按CityID处理
	public int ShowInRelatedCity;   //是否显示区县 0 不显示   1显示
	public int PrID;			//所属省代码
	public int HotelCount;		//城市酒店总数
	public String Lat;			//城市中心纬度
	public String Lng;			//城市中心经度
}
