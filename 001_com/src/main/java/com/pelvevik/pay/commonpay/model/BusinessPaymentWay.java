/*
 * Holds one payment channel record, keyed by its PaymentWay code, which
 * PaymentWayInfo.setPaymentWayInfo reads.
 */
package com.pelvevik.pay.commonpay.model;

import java.io.Serializable;

/**
 * 商务支付方式
 */
public class BusinessPaymentWay implements Serializable {
	public int PaymentWay;//支付方式Id
	public int DisplayMode;//表现方式，为3时视为不支持
	public boolean IsCompanyMember;
	public String Cautions;//说明
	public String Tips;//补充说明
	public int BusinessType;
}
