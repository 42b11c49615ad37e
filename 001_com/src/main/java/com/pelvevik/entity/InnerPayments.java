/*
 * Prepaid amounts paid by wallet, points and stored-value card; points are an int, the others
 * float.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 站内币支付实体类
 * 
 *
 */
public class InnerPayments implements Serializable {

	private static final long serialVersionUID = -3763909929368270252L;
	
	//预付款的支付金额。(站内支付)
	public float Wallet;
	//预付款的支付金额。(积分支付)
	public int Point;
	//预付款的支付金额。(储值卡支付)
	public float ValueCard;
	
}
