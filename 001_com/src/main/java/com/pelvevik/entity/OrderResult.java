/*
 * Outcome of placing an order: success flag, failure text and pmsResno.
 */
package com.pelvevik.entity;

public class OrderResult {
	
	public boolean isSuccess;
	public String failMsg;
	public String pmsResno;
	/**
	 * 是否为电子券
	 */
	public boolean isEcoupon;
}
