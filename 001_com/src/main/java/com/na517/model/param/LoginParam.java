/*
 * Login request with account name, password and account type, sent as UName, UPwd and UType.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录参数
 */
public class LoginParam {
	
	@JSONField(name = "UName")
	public String uName;//账号
	@JSONField(name = "UPwd")
	public String uPwd;//密码
	@JSONField(name = "UType")
	public int uType;//账号类型
}
