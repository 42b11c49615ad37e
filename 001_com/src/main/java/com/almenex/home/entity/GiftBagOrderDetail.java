/*
 * One order tied to a gift bag: reference number, name, order number and goods entries.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取礼包详情对应的订单列表实体
 * 
 */
public class GiftBagOrderDetail implements Serializable {
	public String RefNo;
	public String Name;
	public String OrderNum;
	public List<GiftBagContent> GoodsIdList;
	
}
