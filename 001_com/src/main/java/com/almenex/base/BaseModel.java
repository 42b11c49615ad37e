/*
 * Shared response status fields. isResultSuccess treats any ResultType of zero or more as success,
 * so only negative values count as failure.
 */
package com.almenex.base;

import java.io.Serializable;

public class BaseModel implements Serializable {

	/**
	 * 状态
	 */
	public int ResultType;

	/**
	 * 失败后错误提示信息信息
	 */
	public String Message;

	/**
	 * 状态成功与否
	 */
	public boolean isResultSuccess() {
		return ResultType < 0 ? false : true;
	}
	
	/**
	 * 刷新令牌
	 */
	public String RefreshedToken;
	
	/**
	 * 当前服务时间
	 */
	public String CurrentServiceTime;
}
