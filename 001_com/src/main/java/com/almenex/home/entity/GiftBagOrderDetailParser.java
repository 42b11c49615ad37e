/*
 * Wraps the list of gift bag orders parsed from a response.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取礼包详情数据后对应解析类
 * 
 */
public class GiftBagOrderDetailParser implements Serializable {
	public List<GiftBagOrderDetail> List;
	
}
