/*
 * One flight leg of an order, deserialized by fastjson. The integer Sequence gives its position
 * among the order's legs, and every other value, discount included, arrives as a string.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VoyageResult implements Serializable {

    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "Sequence")
	public int seq;
	@JSONField(name = "FlightNo")
	public String flightNo;
	@JSONField(name = "DepCity")
	public String depCity;
	@JSONField(name = "ArrCity")
	public String arrCity;
	/**
	 * The departure and arrival airports come from the Dport and Aport keys.
	 */
	@JSONField(name = "Dport")
	public String dPort;
	@JSONField(name = "Aport")
	public String aPort;
	@JSONField(name = "TakeOffTime")
	public String takeOffTime;
	@JSONField(name = "ArrivalTime")
	public String arrTime;
	@JSONField(name = "ClassRemark")
	public String classRemark;
	@JSONField(name = "OrgJetquay")
	public String orgJetQuay;
	@JSONField(name = "DstJetquay")
	public String desJetQuay;
	@JSONField(name = "Discount")
	public String discount;
	@JSONField(name = "SeatClass")
	public String seatClass;
}
