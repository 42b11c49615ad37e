/*
 * Serializable holder of four public string fields about the user's login and name, with no logic.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CustomValue implements Serializable{
	
	private static final long serialVersionUID = -4429846364015794056L;

	public String FirstLoginCouponContent;// 首次登录显示优惠券的文字内容
	public String ExistloginLog;
	public String IsLegalName;
	public String IsNameAltered;
	
}
