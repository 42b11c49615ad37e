package com.na517.model;

import com.alibaba.fastjson.a.b;

public class MsgReadStatu {
	//是否存在未读消息
	@b(a = "IsExistNoRead")
	public String sExistNoRead;
	
	@b(a = "ErrMsg")
	public String errMsg;
}
