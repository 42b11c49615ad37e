/*
 * Serializable status holding an int success flag and a list of ReceiveOrderPaymentView check-in
 * entries.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class ContinueOrderStatus implements Serializable {
	private static final long serialVersionUID = -2539359078576929790L;
	public int Success;//是否成功入住
	public List<ReceiveOrderPaymentView>ListContent;//入住信息
}
