package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 早餐信息
 */
public class HTripBreakfast implements Serializable
{
	/**
	 * 酒店支持提供的早餐名称
	 */
	public String Name;
	/**
	 * 	酒店支持的早餐额外购买金额
	 */
	public int OtherBuyPrice;
	/**
	 * 酒店支持提供的早餐地址
	 */
	public String RestaurantAddress;
	/**
	 * 酒店是否支持提供早餐
	 */
	public int SupportBreakfast;
}
