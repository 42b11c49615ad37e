/*
 * Result of a refund-order request: two order IDs, a result message and an integer status.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class ReturnOrderSignEntity implements Serializable{
	
	public String OrderID;
	
	public String RuefundOrderID;
	
	public String  ResultMsg;
	
	/**
	 * 请求结果  1.成功（key可用）  单程原价或单程折扣订单：申请成功  0或者未赋值：失败
	 */
	public int  ResultStatus;

}
