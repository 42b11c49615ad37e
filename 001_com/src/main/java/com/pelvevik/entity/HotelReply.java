package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 酒店回复点评
 * 
 */
public class HotelReply implements Serializable {
	//回复时间
	public String ReplyDate;
	//回复内容
	public String ReplyContent;
}
