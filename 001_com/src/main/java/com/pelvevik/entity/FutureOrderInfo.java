/*
 * Serializable order data holding an int arrears amount, a list of PriceList entries, and hint
 * texts for points and late checkout.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class FutureOrderInfo implements Serializable {
	private static final long serialVersionUID = 3228660585811084755L;
	public int ArrearsPayment;
	public List<PriceList> PriceList;
	public String MemberPoint;//会员信用卡积分返现提示字段
	public String LateCheckOutTime;//晚退房提示
	public boolean IsWaitingPayment;//是否可以担保订单花呗分期支付
}
