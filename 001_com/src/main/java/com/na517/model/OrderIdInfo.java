package com.na517.model;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;

public class OrderIdInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 订单号
	 */
	@b(a = "OrderNo")
	public String orderNo;
	
	/**
	 * 票面价
	 */
	@b(a = "FacePrice")
	public double facePrice;
	
	/**
	 * 订单类型
	 */
	@b(a = "OrderType")
	public int orderType;
}
