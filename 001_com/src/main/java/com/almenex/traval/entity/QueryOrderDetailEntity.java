/*
 * Order-detail holder with flags for change, refund and delivery, the two change page URLs, the
 * delivery fee and alert, and the Order itself.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class QueryOrderDetailEntity implements Serializable {

	/**
	 * 是否可以改签
	 */
	public boolean CanChange;

	/**
	 * 是否可以申请退票
	 */
	public boolean CanRefund;

	/**
	 * 改签申请页URL
	 */
	public String ChangeApplyUrl;

	/**
	 * 改签详情页URL
	 */
	public String ChangeDetailUrl;

	/**
	 * 	 	是否允许取票配送
	 */
	public boolean CanDelivery;

	/**
	 * 快递配送费用
	 */
	public double DeliveryFee;

	/**
	 * 	配送提醒
	 */
	public String DeliveryAlert;

	/**
	 * 订单实体
	 */
	public Order Order;
}
