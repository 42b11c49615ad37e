/*
 * Wraps one order detail object, which fastjson reads from the OrderInfo key of the response.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrderInfoResult implements Serializable {
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "OrderInfo")
	public OrderInfoData orderInfoData;
}
