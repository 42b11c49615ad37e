/*
 * Shorter serializable flight-change summary mapped from the same keys as FightChangeDetail:
 * route, carrier, flight, original and changed departure times, order id, reason code and
 * passengers. isSingleWay is read as a boolean.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FightChangeInfo implements Serializable {

	private static final long serialVersionUID = -6584693664550717626L;

	@JSONField(name = "DepCity")
	public String depCity;

	@JSONField(name = "ArrCity")
	public String arrCity;

	@JSONField(name = "CarrierName")
	public String carrierName;

	@JSONField(name = "FlightNum")
	public String flightNum;

	@JSONField(name = "ChgDepTime")
	public String chgDepTime;

	@JSONField(name = "OrderID")
	public String orderId;

	@JSONField(name = "OrgDepTime")
	public String orgDepTime;

	@JSONField(name = "Time")
	public String time;

	@JSONField(name = "ChangeReson")
	public int changeReson;

	@JSONField(name = "Passengers")
	public String passengers;

	@JSONField(name="IsSingleWay")
	public boolean isSingleWay;

}
