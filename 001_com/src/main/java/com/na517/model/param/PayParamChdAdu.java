/*
 * Payment request for several orders at once: a list of OrderIdInfo entries plus one pay type,
 * discount amount and optional coupon ID shared by all of them.
 */
package com.na517.model.param;

import com.na517.model.OrderIdInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机票支付请求参数
 */
public class PayParamChdAdu implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<OrderIdInfo> OrderNos;// 订单号扣款列表
	public int PayType;// 支付类型
	public double FavorablMoney;// 优惠金额
	public String CouponId = null; // 优惠卷ID
}
