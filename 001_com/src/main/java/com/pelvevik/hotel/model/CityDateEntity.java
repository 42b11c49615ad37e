/*
 * Plain serializable record of public fields, read and written directly, with no methods or
 * checks.
 */
package com.pelvevik.hotel.model;

import java.io.Serializable;

public class CityDateEntity implements Serializable
{
	public boolean isDomestic = false;
	public String dateSign = null;
	public int bookingType;
	public String beginDate;
	public String dstTime;
	public int ResultType;
}
