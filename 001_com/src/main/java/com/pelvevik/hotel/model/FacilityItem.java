/*
 * Serializable record of three public string fields, with no behavior of its own.
 */
package com.pelvevik.hotel.model;

import java.io.Serializable;

public class FacilityItem implements Serializable
{
	public String Name;
	public String ImgUrl;
	public String title;
}
