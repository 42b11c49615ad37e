package com.pelvevik.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 当前可用的电子券，数据格式和订单详情一致
 * 
 */
public class HotelEnabledEcoupon implements Serializable {

	/** 默认电子券。<日期,电子券实体> */
	public HashMap<String, EcouponInfo> defaultCoupons;

	/** 推荐电子券。<日期,电子券实体> */
	public HashMap<String, EcouponInfo> recommendedCoupons;

	/** 电子券信息。<日期,电子券实体> */
	public HashMap<String, EcouponInfo> ecouponItem;

	/** 电子券信息列表。<日期,电子券列表> */
	public HashMap<String, List<EcouponInfo>> ecouponListItem;

	/** 日期信息 。<日期,房费> */
	public HashMap<String, String> dateInfo;
}
