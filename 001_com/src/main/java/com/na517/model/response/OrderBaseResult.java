/*
 * Wraps a single order's base information, which fastjson reads from the OrderBase key of the
 * response.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.param.OrderBaseInfoParam;

import java.io.Serializable;

public class OrderBaseResult implements Serializable {

    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "OrderBase")
	public OrderBaseInfoParam oBaseInfoParam;
}
