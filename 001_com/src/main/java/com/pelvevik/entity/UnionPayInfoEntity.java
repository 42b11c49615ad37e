/*
 * Serializable bank-card payment binding state: activation flag, card and bank details, discount
 * text, first-deal flag and callback URL.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class UnionPayInfoEntity implements Serializable {
	private static final long serialVersionUID = 3416936036095574445L;
	public boolean IsUnionPayActive;
	public String UnionPayURL;
	public String CardNo;
	public String BankName;
	public String BindID;
	public String Discount;
	public boolean IsTheFirstDeal;
	public String CallBackURL;
}
