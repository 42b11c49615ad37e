/*
 * Coupon availability response: an integer usable flag, two discount amounts (one of them without
 * the wireless fee), and the list of Coupon entries.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class UseAbleCouponsResult implements Serializable {

    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "IsUsable")
	public int isUsable;
	@JSONField(name = "FavorablMoney")
	public double favorablMoney;
	@JSONField(name = "FavorableMoneyNoWirelessFee")
	public double favorableMoneyNoWirelessFee;
	@JSONField(name = "Coupons")
	public ArrayList<Coupon> coupons;
}
