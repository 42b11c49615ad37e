/*
 * Ticket message built on BaseMsg. The type field takes one of the two constants below, telephone
 * or platform. fastjson reads the phone number, voyage, departure time, order ID and integer
 * status from the keys named in each annotation.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.BaseMsg;

import java.io.Serializable;

public class TicketMsg extends BaseMsg implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	public static final int TYPE_TEL = 1;
	public static final int TYPE_PLATFORM = 2;

	//类型：1电话；2平台
	@JSONField(name = "Type")
	public int type;

	//电话
	@JSONField(name = "Tel")
	public String tel = null;

	//行程
	@JSONField(name = "Voyage")
	public String voyage;

	//起飞时间
	@JSONField(name = "DepTime")
	public String takeoffTime;

	//订单ID ；注意：大小写
	@JSONField(name = "Id")
	public String orderId;

	//订单状态
	@JSONField(name = "Status")
	public int orderStatus;


}
