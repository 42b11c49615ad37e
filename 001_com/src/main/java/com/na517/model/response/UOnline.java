/*
 * User online status: the name, an integer status, a token matched by field name, and a config
 * flag that defaults to 0.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class UOnline {
	@JSONField(name = "UName")
	public String UName;
	
	@JSONField(name = "Status")
	public int nStatus;
	
	public String Token;
	
	// 0 享受优惠， 1首选无纸化
	@JSONField(name = "ConfigFlag")
	public int configFlag = 0;
}
