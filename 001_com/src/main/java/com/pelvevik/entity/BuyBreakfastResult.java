/*
 * Serializable outcome of choosing how to pay for breakfast: counts and switches for vouchers,
 * member points and money, the totals, currency and payment method, and whether the purchase was
 * made or cancelled.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BuyBreakfastResult implements Serializable {
    //支付早餐券
    public int deductionCount;
    public boolean isBreakfastVouchers;
    //支付会员点数
    public int pointCount;
    public boolean isPointPay;
    public int totalPoint;
    //购买早餐券
    public int moneyCount;
    public boolean isMoneyPay;
    public int totalCount = 0;
    public String payMethod;
    public float totalPrice;
    public float totapMoney;
    public float totalSecurities;
    public String CurrencyCode;
    public boolean isBuy;
    public boolean isCancel;
    public String TicketNo;
}
