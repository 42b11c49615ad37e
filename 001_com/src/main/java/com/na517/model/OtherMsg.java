/*
 * Adds a read flag and content text, bound to the IsRead and MsgContent keys, to the fields
 * BaseMsg provides.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OtherMsg extends BaseMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "IsRead")
	public boolean isRead;
	
	@JSONField(name = "MsgContent")
	public String msgContent;
}
