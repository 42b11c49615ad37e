/*
 * Serializable record for one area of a city, carrying the owning city's id and a nested
 * CityEntity.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 区域实体类
 * */
public class CityAreaEntity implements Serializable {
	private static final long serialVersionUID = 3143052158472197118L;
	public int CityID;			//所属城市ID
	public String AreaID;		//区域ID
	public String AreaName;		//区域名称
	public String AreaType;		//区域类型
	public boolean InUse;		//是否开通
	public CityEntity City;		//城市信息
}
