/*
 * Delivery details for a booking: method, fee, recipient name, phone, address and postcode.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 配送信息
 */
public class DeliveryInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "DeliveryType")
	public int type; // 配送类型
	/**
	 * This field has no annotation, so fastjson uses the field name MailingFee as its key.
	 */
	public double MailingFee;// 快递费
	@JSONField(name = "Name")
	public String name; // 姓名
	@JSONField(name = "Mobile")
	public String mobile;// 手机
	@JSONField(name = "Address")
	public String address;// 地址
	@JSONField(name = "PostCode")
	public String postCode;// 邮编
}
