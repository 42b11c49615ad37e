/*
 * One gift bag: its id, title, list of content entries and an integer ValueCount.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包详情
 * 
 */
public class GiftBag implements Serializable{
	/**
	 * 礼包ID
	 */
	public String Id;
	/**
	 * 礼包title
	 */
	public String Name;
	/**
	 * 礼包详情
	 */
	public List<GiftBagContent> GiftContent;
	
	public int ValueCount;
	
}
