/*
 * Holds one flight from a search result: route, schedule, airports and terminals as strings, a
 * stop count, and the MinClass and SuperSeat seat summaries, all matched by field name.
 */
package com.na517.model.response;

import java.io.Serializable;

/**
 * 航班查询上层结果
 *
 */
public class FlightSearchResult implements Serializable {

    /**
	 * 序列号
	 */
	public static final long serialVersionUID = 1L;

	public String FlightNo;
	public String AirLine;
	public String PlaneType;
	public String OrgCity;
	public String DstCity;
	public String DepDate;
	public String DepTime;
	public String MidTakeOffTime;
	public String OrgAirPort;
	public String MidAirPort;
	public String ArrDate;
	public String ArrTime;
	public String DstAirPort;
	public String MidArrTime;
	public String OrgJetquay;
	public String DstJetquay;
	/**
	 * Stop count; the Mid-prefixed fields alongside it hold the intermediate airport and times.
	 */
	public int StopNum;
	
	public SeatInfoResult MinClass;
	public SeatInfoResult SuperSeat;
}
