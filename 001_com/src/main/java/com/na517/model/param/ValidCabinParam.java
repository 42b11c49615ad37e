/*
 * Request to check a cabin on one flight by route, airline, flight number, takeoff time and cabin
 * code.
 */
package com.na517.model.param;

import java.io.Serializable;

/**
 * 验证舱位请求参数
 */
public class ValidCabinParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public String OrgCity;
	public String DstCity;
	public String AirLine;
	public String FlightNo;
	public String TakeOffTime;
	public String CabinCode;
}
