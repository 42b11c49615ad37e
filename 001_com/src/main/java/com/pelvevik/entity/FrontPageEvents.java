/*
 * Carries one home-page event entry: a code, icon URL, display text and link, all plain strings.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/***
 * 首页事件实体
 * 
 */
public class FrontPageEvents implements Serializable {
	private static final long serialVersionUID = 4044138533583194357L;
	public String EventCode;// "Coupon",
	public String EventIconUrl;// 事件图标地址
	public String EventText;// "查看我的券"
	public String EventURL;// 事件链接
}
