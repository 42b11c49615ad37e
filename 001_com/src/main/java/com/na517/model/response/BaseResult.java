/*
 * Common response envelope: payload string d, the integer codes err and r, and an error message
 * that defaults to null.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseResult implements Serializable {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	public String d;
	public int err;
	public int r;

	@JSONField(name = "errMsg")
	public String errMsg = null;
}
