/*
 * Serializable pair of a hotel ID and a hotel name, both strings.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelInfoByKeyword implements Serializable
{
	private static final long serialVersionUID = 8477650387834909964L;
	public String HotelID;
	public String HotelName;
}
