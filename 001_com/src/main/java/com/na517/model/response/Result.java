package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Simple result in which fastjson reads the IsNeedNotify integer into result and ErrMsg into
 * resultMsg.
 */
public class Result implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "IsNeedNotify")
	public int result;
	@JSONField(name = "ErrMsg")
	public String resultMsg;
}
