package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 即日预付 获取应收款接口实体
 * 
 */
public class GetReceiveTotalArrearageResult implements Serializable
{

	/** 每日的房价, PrePayNum门店返回时每日PrePayNum已经乘以大单数量了 */
	public List<DailyPrice> DailyPrices;

	/** 总金额 */
	public float TotalArrearage;

	/** 预付款 */
	public float Arrearage;
}
