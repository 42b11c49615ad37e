package com.pelvevik.entity;

/**
 * 订单类型
 *
 */
public class OrderType {

	/**
	 * Instance fields, not static, so they can only be read through an OrderType object.
	 */
	public final  int NoSet=0;	// 0，Room 房型
	public final  int Activity=1; // 1,Actitivy 活动
	public final  int PointExchange=2; // 2,PointExchange 积分兑换
	public final  int Promotion=3; // 3,Promotion 广告
	public final  int ExtraPoint=4;	// 4，ExtraPoint 额外积分
	public final  int GroupBuying=5;	// 5，团购
	public final  int rentbooking=6;	// 6，包房
}
