/*
 * Popular-city data, in which the count arrives as a string and the City entries come in a list.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 热门城市返回数据
 */
public class HotCity
{
	@JSONField(name = "CityCount")
	public String cityCount;
	@JSONField(name = "CityList")
	public ArrayList<City> cityList;
	
}
