/*
 * Text shown after a successful login, plus three member benefit values kept as strings.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 登录成功
 */
public class LoginWasSuccessful implements Serializable{
	public String successMessage;//登录成功后提示内容
	
	public String memberRoomDelayTime;
	public String memberPriceDiscount;
	public String memberPointObtain;
}
