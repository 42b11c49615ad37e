package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 信件实体类
 * 
 * 
 */
public class Letter implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6403221467648248897L;
	// 信件ID
	public long NoticeID;
	// 主标题
	public String Title;
	// 是否已读
	public boolean IsRead;
	// 信件内容
	public String Content;
	// 发送日期
	public String SendDate;

	/**
	 * 无参构造
	 */
	public Letter() {
		// Leaves all fields at defaults: NoticeID 0, IsRead false, strings null.
		super();
	}

	/**
	 * 有参构造
	 * 
	 * @param NoticeID
	 *            信件ID
	 * @param Title
	 *            主标题
	 * @param IsRead
	 *            是否已读
	 * @param Content
	 *            信件内容
	 * @param SendDate
	 *            发送日期
	 */
	public Letter(long NoticeID, String Title, boolean IsRead, String Content,
			String SendDate) {
		// Plain field copy; no values are checked or defaulted.
		super();
		this.NoticeID = NoticeID;
		this.Title = Title;
		this.IsRead = IsRead;
		this.Content = Content;
		this.SendDate = SendDate;
	}

}
