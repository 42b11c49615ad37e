package com.na517.model;

import com.na517.model.response.FlightSearchResult;

/**
 * 机票查询出来的数据中，机票与航司的关系数据
 *
 *
 */
public class FlightListInfo {
	// 查询出来的飞机信息
	public FlightSearchResult searchResult;
	
	// 查询出来的航司信息
	public AirLine airline;
}
