/*
 * One wallet transaction. Amount is text and needs parsing before arithmetic, while StatusCode is
 * an int.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 钱包流水详情对象
 */
public class WalletItemEntity implements Serializable {
    public String Amount;// 交易金额
    public String CampaignName;// 活动名称
    public String DateTimeString;// 支付时间
    public String OperateTypeName;// 操作名
    public String UseDeadLine;
    public int StatusCode;// 状态码
}
