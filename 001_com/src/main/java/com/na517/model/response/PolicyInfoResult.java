/*
 * Policy details attached to a seat: policy ID, commission point as a double, and the ticket-issue
 * time as a string.
 */
package com.na517.model.response;

import java.io.Serializable;

public class PolicyInfoResult implements Serializable {
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	public String PolicyId;	// 政策ID：非常规产品和特殊运价
	public double CommisionPoint; // 扣点
	public String InvalidateTicketTime; //出票时间：非常规产品，内部使用
}
