package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 站内推送实体类
 * 
 * 
 */
public class JpushInfo implements Serializable {

	private static final long serialVersionUID = -1804933967765732041L;

	/**
	 * 标签 admin：通知; activity:活动
	 */
	public String TYPE;

	/**
	 * activity 下：URI:跳转连接 activity 下: URL: 封装页链接 admin 下：NoticeSerial:自增编码
	 */
	public String URI;
	/**
	 * Which of URI, URL or NoticeSerial is filled depends on TYPE.
	 */
	public String URL;
	public String NoticeSerial;
	
	/**
	 * 消息类型字段
	 */
	public String NoticeTypeCode;
	public String NoticeSubTypeCode;
	
}
