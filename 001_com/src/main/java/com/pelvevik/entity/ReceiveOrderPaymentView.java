/*
 * Serializable pair of strings, an info text and its description, listed inside
 * ContinueOrderStatus.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class ReceiveOrderPaymentView implements Serializable {
	private static final long serialVersionUID = -7990669903261206476L;
	public String IconInforamtion;//订单信息
	public String BenefiyDescription;//订单信息描述
}
