/*
 * Serializable SMS record: contact name, phone number, message body, thread ID and send time, all
 * stored as strings.
 */
package com.na517.model;

import java.io.Serializable;

public class SmsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;   // 联系人
	
	public String phone;  // 电话号码
	
	public String content; // 短信内容
	
	public String threadId;  // 短信线程
	
	public String time;   // 短信发送时间
}
