package com.pelvevik.entity;

import java.io.Serializable;

public class HotelAreas implements Serializable {

	public String HotelID; // ## 门店ID
	public String AreaName; // ## Y/N ## 城市区域名称
	/**
	 * This area ID is used for weather lookups.
	 */
	public String AreaID; // ## 城市区域ID(accu weather)
	public int ID; // ## 主键
	public int HaID; // ## 城市关系主键
	public boolean InUse; // ## 是否启用状态
}
