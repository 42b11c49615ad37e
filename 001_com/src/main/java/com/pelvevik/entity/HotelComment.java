package com.pelvevik.entity;

import java.io.Serializable;

public class HotelComment implements Serializable {
	private static final long serialVersionUID = -4034082116470639052L;
	public String average; // ## 
	public String postsName; // 评论人的姓名
	public String postsContent; // ## String ## 评论内容
	/**
	 * Kept as the raw string in the form 2014-09-20T10:00:00, so callers must parse it themselves.
	 */
	public String postsTime; // ## String ## 评论时间;//格式如下:2014-09-20T10:00:00
	public String HotelReply; // ## String ## 门店回复
	public String CommentSource; // ## String ## 评论来源: 携程 榛果民宿
	public boolean IsHighQuality; // ## Bool ## 是否高质量评论
}
