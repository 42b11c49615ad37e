/*
 * Serializable order query result with status, count, message and an order list that starts null.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class OrderQueryResult implements Serializable {

	/**
	 * 查询订单类
	 */
	private static final long serialVersionUID = 6610695723728989408L;
	
	public int ActionResult; // 结果类型
	public int ResultCount; // 结果数量
	public String ErrorMessage; // 返回的信息
	public List<OrderInfo> OrderList; // 查询订单的集合
}
