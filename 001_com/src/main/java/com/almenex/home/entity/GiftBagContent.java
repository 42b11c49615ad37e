package com.almenex.home.entity;

import java.io.Serializable;

/**
 * 礼包内容
 * 
 */
public class GiftBagContent implements Serializable{
	/**
	 * 礼包id
	 */
	public String Id;
	/**
	 * 礼包内容
	 */
	public String Name;
	
}
