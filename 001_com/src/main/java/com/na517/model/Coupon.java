/*
 * Serializable coupon mapped from "Id", "FaceValue", "ValidTime" and "IsUse", with the amount as a
 * double and the expiry kept as text.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "Id")
	public String id;  // 优惠券id
	@JSONField(name = "FaceValue")
	public double faceValue;	// 优惠券金额
	@JSONField(name = "ValidTime")
	public String validTime;	// 优惠券过期时间
	@JSONField(name = "IsUse")
	public int isUse;   //- 0 为未使用 1为使用
}
