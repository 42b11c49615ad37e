/*
 * Public-field record of one room, with its names, prices per guest level as doubles, two int
 * values and an activity code. It is Serializable so it can be passed between components.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelRoom implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized rooms readable as long as field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 6631737827779215010L;
	public String DailyPrices;
	public String roomName;
	public String roomType;
	public double goldVip;
	public double nomarlVip;
	public double platinumVip;
	public double companyVip;
	public double eNetVip;
	public double guest;
	public int resvFlag;
	public int exchangeRoomPoint;
	public String activityCode;
}
