/*
 * Serializable flight-change record mapped by fastjson from capitalised keys. It pairs the
 * original departure, arrival, carrier, flight, cabin and times with their changed values, which
 * are the fields prefixed chg. It also carries the reason code, PNR, ticket and order ids,
 * passengers and contact details.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FightChangeDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	@JSONField(name = "DepCity")
	public String depCity;
	@JSONField(name = "DepCityName")
	public String depCityName;
	@JSONField(name = "DepCityTerm")
	public String depCityTerm;

	@JSONField(name = "ArrCity")
	public String arrCity;
	@JSONField(name = "ArrCityName")
	public String arrCityName;
	@JSONField(name = "ArrCityTerm")
	public String arrCityTerm;

	@JSONField(name = "CarrierName")
	public String carrierName;
	@JSONField(name = "FlightNum")
	public String flightNum;
	@JSONField(name = "CabinProperty")
	public String cabinProperty;
	@JSONField(name = "CabinTypeName")
	public String cabinTypeName;

	/**
	 * The chg fields hold the values after the change and sit beside the originals above, so a
	 * screen can show old and new side by side.
	 */
	@JSONField(name = "ChgDepCity")
	public String chgDepCity;
	@JSONField(name = "ChgDepCityName")
	public String chgDepCityName;
	@JSONField(name = "ChgDepCityTerm")
	public String chgDepCityTerm;

	@JSONField(name = "ChgArrCity")
	public String chgArrCity;
	@JSONField(name = "ChgArrCityName")
	public String chgArrCityName;
	@JSONField(name = "ChgArrCityTerm")
	public String chgArrCityTerm;

	@JSONField(name = "ChgCarrierName")
	public String chgCarrierName;

	/**
	 * The key is spelled "ChangeReson" and must match the JSON as written.
	 */
	@JSONField(name = "ChangeReson")
	public int changeReson;
	@JSONField(name = "Pnr")
	public String pnr;
	@JSONField(name = "TicketNo")
	public String ticketNo;
	@JSONField(name = "OrderID")
	public String orderId;
	@JSONField(name = "Time")
	public String time;

	/**
	 * The original times come from keys prefixed "Org", and the changed times come from
	 * "ChgArrTime" and "ChgDepTime" below.
	 */
	@JSONField(name = "OrgArrTime")
	public String orgArrTime;
	@JSONField(name = "OrgDepTime")
	public String orgDepTime;
	@JSONField(name = "Passengers")
	public String passengers;
	@JSONField(name = "LinkMan")
	public String linkMan;
	@JSONField(name = "LinkPhone")
	public String linkPhone;//变更信息的联系人联系电话

	/**
	 * Kept as a String here, whereas FightChangeInfo maps the same key to a boolean.
	 */
	@JSONField(name = "IsSingleWay")
	public String isSingleWay; //true：单程、false：非单程
	@JSONField(name = "ChgFlightNum")
	public String chgFlightNum;
	@JSONField(name = "ChgCabinTypeName")
	public String chgCabinTypeName;
	@JSONField(name = "ChgArrTime")
			public String chgArrTime;
	@JSONField(name = "ChgDepTime")
	public String chgDepTime;
}
