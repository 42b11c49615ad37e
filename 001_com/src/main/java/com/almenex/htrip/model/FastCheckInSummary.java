/*
 * Serializable aggregate grouping the invoice, order payment, auto check-in and room card
 * summaries for fast check-in.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 快速入住摘要数据模型
 */
public class FastCheckInSummary implements Serializable
{
    public InvoiceSummary Invoice;
    public OrderPaySummary OrderPay;
    public AutoCheckInSummary AutoCheckIn;
    public RoomCardSummary RoomCard;
}
