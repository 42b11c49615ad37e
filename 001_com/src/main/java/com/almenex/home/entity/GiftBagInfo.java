/*
 * A set of gift bags together with a title and a content text.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包信息（多个）
 * 
 */
public class GiftBagInfo implements Serializable{
	public List<GiftBag> List;
	public String Title;
	public String Content;
	
}
