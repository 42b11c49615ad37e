package com.pelvevik.entity;

import java.io.Serializable;

public class RoomPriceEntity implements Serializable {
	
	/**
	 * 房型价格信息
	 */
	private static final long serialVersionUID = -3313101265499164416L;

	/**
	 * 业务日期
	 */
	public String BizDate; // 业务日期
	
	/**
	 * Amounts are ints; units follow the server.
	 */
	public int Payment;// 支付方式(支付方式 金额积分等情况之和)
	public String ActivityID;// 活动ID
	public int MarketPrice;// 牌价单牌价，活动单会员，奖励member计划金额或计划积分，广告单积分
	public int MemberPrice;// 贵宾价单广告会员单总售价，奖励member会员价，活动单会员价 
	public int BreakfastCount;// 早餐数  
	/**
	 * Discount amount from coupons used.
	 */
	public int DiscountPrice;// 折扣金额（使用优惠券折扣金额） 
	
	public int ExchangePoint;//兑换积分单
	
}
