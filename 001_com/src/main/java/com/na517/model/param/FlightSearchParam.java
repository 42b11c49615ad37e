/*
 * Search request for flights between two cities given by three-letter codes, with dates, trip
 * direction, paging, query mode and sort order, each sent under its annotation key.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 搜索机票请求参数
 */
public class FlightSearchParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "OrgCity")
	public String orgCity;// 起飞城市三字代码
	@JSONField(name = "DstCity")
	public String dstCity;// 到达城市三字代码
	@JSONField(name = "DepDate")
	public String depDate;// 起飞日期 日期格式：yyyy-MM-dd
	@JSONField(name = "ArrDate")
	public String arrDate;// 降落日期 日期格式：yyyy-MM-dd
	@JSONField(name = "FlightWay")
	public String flightWay;// 单程S 往返R 不填默认单程S
	/**
	 * Paging, query and sort fields are ints, so an unset value goes out as 0, and for queryType
	 * that means all flights.
	 */
	@JSONField(name = "PageIndex")
	public int pageIndex;// 页码
	@JSONField(name = "PageSize")
	public int pageSize;// 每页数量
	@JSONField(name = "QueryType")
	public int queryType;// 查询类型，0：全部，1：仅直飞
	@JSONField(name = "SortType")
	public int sortType;// 航班排序方式
}
