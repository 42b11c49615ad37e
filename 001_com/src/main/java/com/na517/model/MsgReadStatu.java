/*
 * Response holder with two string fields bound to the IsExistNoRead and ErrMsg JSON keys.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MsgReadStatu {
	//是否存在未读消息
	@JSONField(name = "IsExistNoRead")
	public String sExistNoRead;
	
	@JSONField(name = "ErrMsg")
	public String errMsg;
}
