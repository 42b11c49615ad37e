/*
 * One hotel facility icon: facility id and name, a drawable resource id and a type id.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class HotelMessageIcon implements Serializable {
	/**
	 * FacilityID
	 */
	public int FacilityID;
	/**
	 * Facility
	 */
	public String FacilityName;
	public int drawableId;// 图片
	public int TypeID;
}
