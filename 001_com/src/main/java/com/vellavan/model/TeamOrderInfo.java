/*
 * Serializable record of four public strings: HotelId, OrderId, RoomId and TeamName.
 */
package com.vellavan.model;

import java.io.Serializable;

public class TeamOrderInfo implements Serializable {
	public String HotelId;
	public String OrderId;
	public String RoomId;
	public String TeamName;
}
