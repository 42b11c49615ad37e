/*
 * Wraps the list of RoomPrice entries that make up the member's own prices.
 */
package com.pelvevik.entity;

import java.util.List;

public class HotelDetailMyVipInfo {
	//我的价格
	public List<RoomPrice> list;
}
