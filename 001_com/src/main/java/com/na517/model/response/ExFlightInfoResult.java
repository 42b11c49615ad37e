/*
 * Adds extra flight data to the base response: a point value and two seat summaries.
 */
package com.na517.model.response;

public class ExFlightInfoResult extends BaseResult {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	// 额外的航班信息
	public String MinPoint;
	public SeatInfoResult SuperSeat;
	public SeatInfoResult MinClass;
}
