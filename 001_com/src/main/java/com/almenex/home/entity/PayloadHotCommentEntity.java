/*
 * Serializable payload attached to a search entry: a traffic type string, a brand map, brand and
 * search-type strings, and lists of city hotels and points of interest.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PayloadHotCommentEntity implements Serializable{

	
	// "PayloadHotCommentEntity":{
	// "cityTraficType" : "4",
	// "CityBrand" : null,
	// "CitySearchType" : null,
	// "cityHotel":[
	//
	// ],
	// "cityPoiId":[
	//
	// ]
	// }
	public String cityTraficType;
	// 品牌代码 -> 品牌名称
	public Map<String, String> brandList;
	public String cityBrand;
	public String citySearchType;
	public List<CityHotel> cityHotel;
	public List<CityPoiId> cityPoiId;

}
