/*
 * One flight leg inside PnrInfosParam.voyageInfo. It holds cities, flight number, times, sequence,
 * cabin class and discount, plane type and size, and the departure and arrival airports, each sent
 * under its annotation key.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 航程信息参数
 */
public class VoyageInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "OrgCity")
	public String orgCity;// 起飞城市三字代码
	@JSONField(name = "DstCity")
	public String dstCity;// 到达城市三字代码
	@JSONField(name = "FlightNo")
	public String flightNo; // 航班号
	@JSONField(name = "TakeOffTime")
	public String takeOffTime;// 起飞时间
	@JSONField(name = "ArrTime")
	public String arrTime;// 降落时间
	@JSONField(name = "Sequence")
	public int sequence;// 航班序号
	@JSONField(name = "SeatMsg")
	public String seatMsg;// 来源号
	@JSONField(name = "Discount")
	public double discount;// 折扣
	@JSONField(name = "SeatClass")
	public String seatClass; // 舱位类别
	@JSONField(name = "PlaneType")
	public String planeType;// 机型编码
	/**
	 * planeSize is an int, so a leg sent without it reads as 0, the small plane type.
	 */
	@JSONField(name = "PlaneSize")
	public int planeSize;// 0：小机型 1：大机型
	@JSONField(name = "OrgJetquay")
	public String orgJetquay;// 出发机场代码
	@JSONField(name = "DstJetquay")
	public String dstJetquay;// 到达机场代码

}
