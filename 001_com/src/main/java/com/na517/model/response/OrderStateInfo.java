package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 单条状态
 * 
 * 
 */
public class OrderStateInfo
{	
	// 订单ID
	@JSONField(name = "Oid")
	public String oId ;
	// 订单状态
	@JSONField(name = "State")
	public int oState;
}
