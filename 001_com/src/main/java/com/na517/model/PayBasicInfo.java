/*
 * Plain holder of payment-related settings as public string fields, with no behavior.
 */
package com.na517.model;

public class PayBasicInfo {

	public String Patenr;
	
	public String SellerAccount;
	
	public String RSAPrivate;
	
	public String RSAPublic;
	
	public String NotifyUrl;
	
}
