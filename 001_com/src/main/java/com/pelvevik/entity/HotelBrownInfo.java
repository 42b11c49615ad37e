/*
 * Serializable record of one hotel entry with an int _id and string name, id, promotion type,
 * image, user id and address; image and address start as empty strings rather than null.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelBrownInfo implements Serializable
{
	public int _id;
	public String hotel_name;
	public String hotel_id;
	public String hotel_promotionType;
	public String hotel_image = "";
	public String hotel_userId;
	public String hotel_address = "";
	
	/**
	 * Prints only _id, name, id and promotion type; image, user id and address are left out of the
	 * text.
	 */
	@Override
	public String toString()
	{
		return "HotelBrownInfo{" + "_id=" + _id + ", hotel_name='" + hotel_name + '\''
				+ ", hotel_id='" + hotel_id + '\'' + ", hotel_promotionType='"
				+ hotel_promotionType + '\'' + '}';
	}
}
