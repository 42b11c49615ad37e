/*
 * One extra hotel message: a type id, a group label and its description.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class HotelMessageDesc implements Serializable {
	public String typeId;
	public String MessgeDescGroup;
	public String MessageDescDesc;
}
