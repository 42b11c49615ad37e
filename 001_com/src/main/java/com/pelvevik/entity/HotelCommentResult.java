package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class HotelCommentResult implements Serializable {
	private static final long serialVersionUID = 4816701201576925167L;
	public int pageRecordCount; // ## 记录总数
	/**
	 * pageRecordCount is the overall total, not the size of this list.
	 */
	public List<HotelComment> list; // ## 评论列表

	/** 1 when the gen-1 call succeeded, -1 when not (then ErrorMessage). */
	public int ActionResult = 1;
	public String ErrorMessage;
}
