/*
 * Holds a contact's name and phone number; fastjson reads and writes them under the JSON keys Name
 * and Tel, and the class is Serializable.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 联系人（姓名、手机号）
 */
public class BaseContactsParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "Name")
	private String name;
	@JSONField(name = "Tel")
	private String tel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
