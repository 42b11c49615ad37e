/*
 * Serializable contact and delivery address. zipcode maps from "PostCode" and name from
 * "UserName", while Provice and District keep their capitalised names.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 联系人，快递地址信息
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "City")
	public String city;
	@JSONField(name = "Street")
	public String street;
	@JSONField(name = "PostCode")
	public String zipcode;
	public String Provice;
	public String District;
	@JSONField(name = "UserName")
	public String name;
	@JSONField(name = "Phone")
	public String phone;

}
