/*
 * Carries the outcome of loading cities: a success flag, a flat city list and a grouped list.
 */
package com.pelvevik.entity;

import java.util.List;

public class CityResultEntity 
{
	public boolean  isResultOK; //加载数据是否成功
	public List<City> cityList; //城市列表  
	public List<CityGroup> groupList; //城市分组列表
}
