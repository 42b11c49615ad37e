package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 订单支付摘要数据模型
 */
public class OrderPaySummary implements Serializable
{
	/**
	 * 是否处理完毕
	 */
	public boolean IsFinished;
}
