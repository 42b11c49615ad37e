package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

//订单状态
public class OrderStatesResult
{
	//订单状态
	@JSONField(name = "OrderStates")
	public ArrayList<OrderStateInfo> listOrderState ;
}
