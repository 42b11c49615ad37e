/*
 * Payment request for one order, with pay type, discount, full face total and an optional coupon
 * ID that starts as null.
 */
package com.na517.model.param;

import java.io.Serializable;

/**
 * 机票支付请求参数
 */
public class PayParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public String OrderNo; // 订单号
	public int PayType;// 支付类型
	public double FavorablMoney;// 优惠金额
	public double FacePrice;// 订单票面价+基建+燃油+保险总价
	public String CouponId = null; // 优惠卷ID
}
