/*
 * One order to pay, with its number, type and face price, keyed by field name.
 */
package com.na517.model.param;

import java.io.Serializable;

/**
 * 机票支付订单号信息
 */
public class OrderNoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String OrderNo;// 订单号
	public int OrderType;// 订单类型
	public double FacePrice;// 票面价
}
