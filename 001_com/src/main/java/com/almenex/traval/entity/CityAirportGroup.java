/*
 * Groups FlightBase_CityAirport entries under one initial-letter key.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相同首字母对象集合
 *
 */
@SuppressWarnings("serial")
public class CityAirportGroup implements Serializable {
	public String Key;// 拼音首字母
	public List<FlightBase_CityAirport> CityList;// 城市列表
}
