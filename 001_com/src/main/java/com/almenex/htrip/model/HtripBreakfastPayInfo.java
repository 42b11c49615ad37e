/*
 * Serializable payment data for buying breakfast: business and order ids, an order title and the
 * total amount.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 早餐购买支付信息
 */
public class HtripBreakfastPayInfo implements Serializable
{
    public String BusinessId;
    public String OrderId;
    public String OrderTitle;
    public double TotalAmount;
}
