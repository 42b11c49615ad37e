package com.na517.model;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;

public class OtherMsg extends BaseMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Adds read state and message body to the fields inherited from BaseMsg.
	 */
	@b(a = "IsRead")
	public boolean isRead;
	
	@b(a = "MsgContent")
	public String msgContent;
}
