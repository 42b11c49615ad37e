/*
 * Request body for booking a ticket, and fastjson writes each field under the key in its
 * annotation. pnrInfos starts as an empty PnrInfosParam, while baseContact and delivery stay null
 * until a caller sets them.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 提交预定机票请求参数
 */
public class BookTicketParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "ProductType")
	public int ProductType;// 产品类型,1:国内机票
	@JSONField(name = "ProductMsg")
	public int ProductMsg;// 数据来源
	@JSONField(name = "PnrInfos")
	public PnrInfosParam pnrInfos = new PnrInfosParam();// PNR信息
	@JSONField(name = "Contact")
	public BaseContactsParam baseContact;// 联系人
	@JSONField(name = "Delivery")
	public DeliveryInfoParam delivery = null;// 配送信息
	@JSONField(name = "TotalPrice")
	public double totalPrice = 0;// 总价
}
