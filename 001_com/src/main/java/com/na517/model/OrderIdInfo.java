/*
 * Serializable order summary holding order number, face price and order type, each bound to its
 * capitalized JSON key through fastjson.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrderIdInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 订单号
	 */
	@JSONField(name = "OrderNo")
	public String orderNo;
	
	/**
	 * 票面价
	 */
	@JSONField(name = "FacePrice")
	public double facePrice;
	
	/**
	 * 订单类型
	 */
	@JSONField(name = "OrderType")
	public int orderType;
}
