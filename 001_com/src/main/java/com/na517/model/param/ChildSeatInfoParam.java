/*
 * Query body for child seat details on one flight. It carries the route, airline, flight number,
 * times, cabin and class, sale and voyage types, passenger type and child count, each sent under
 * its annotation key.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 儿童座位查询参数
 */
public class ChildSeatInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "OrgCity")
	public String mOrgCity;
	/**
	 * This field has no m prefix, unlike the other fields, but it is still sent as DstCity.
	 */
	@JSONField(name = "DstCity")
	public String DstCity;
	@JSONField(name = "AirLine")
	public String mAirLine;
	@JSONField(name = "FlightNo")
	public String mFlightNo;
	@JSONField(name = "TakeOffTime")
	public String mTakeOffTime;
	@JSONField(name = "ArrDate")
	public String mArrDate;
	@JSONField(name = "SeatClassType")
	public int mSeatClassType;
	@JSONField(name = "SaleType")
	public int mSaleType;
	@JSONField(name = "VoyageType")
	public int mVoyageType;
	@JSONField(name = "CabinCode")
	public String mCabinCode;
	@JSONField(name = "OutTicketDate")
	public String mOutTicketDate;
	@JSONField(name = "PassengerType")
	public int mPassengerType;
	@JSONField(name = "ChdCount")
	public int mChdCount = 0;	
}
