/*
 * Request for the baggage or meal offers of one flight, naming the route, airline, flight number,
 * date and cabin class.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 机票获取餐食、行李请求参数
 */
public class FlightSeatParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "OrgCity")
	public String orgCity;// 起飞城市三字代码
	@JSONField(name = "DstCity")
	public String dstCity;// 到达城市三字代码
	@JSONField(name = "AirLine")
	public String airLine;// 航空公司代码 如：CA，CZ
	@JSONField(name = "FlightNo")
	public String flightNo; // 航班号
	@JSONField(name = "DepDate")
	public String depDate;// 起飞日期
	/**
	 * seatMsg is a string, so the choice is sent as the text "1" or "2", not as a number.
	 */
	@JSONField(name = "SeatMsg")
	public String seatMsg; // 行李或餐食请求参数，1为行李，2为餐食
	@JSONField(name = "SeatCode")
	public String seatCode; // 行李或餐食报价代码
	@JSONField(name = "SeatClassType")
	public int seatClassType; // 舱位类型
}
