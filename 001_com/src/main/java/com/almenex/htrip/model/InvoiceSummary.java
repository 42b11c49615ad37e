package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 发票摘要数据模型
 */
public class InvoiceSummary implements Serializable
{
    /**
     * 是否已处理
     */
    public boolean IsFinished;
    /**
     * 发票类型
     */
    public int InvoiceType;
    /**
     * 发票抬头
     */
    public String InvoiceTitle;
}
