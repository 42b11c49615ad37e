/*
 * Serializable order summary used in order lists. Its flights and sub-orders are the lighter
 * FlightListInfo and AirTicketOrderInfo items, and OrderList wraps a list of these summaries.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单返回列表
 *
 */
@SuppressWarnings("serial")
public class OrderInfo implements Serializable {
    /**
     * 是否修改过
     */
    public boolean Changed;
    /**
     * 订单号
     */
    public String MainOrderId;
    public String AgentNo;
    public String Creator;
    public String CreateTime;
    public String ModifyDate;
    public int PayStatus;// 支付状态
    public int PayResidueTime; // 剩余支付时间
    public int HZTotalPrice;
    /**
     * TotalPrice is a float here while Order keeps a double, so the same amount can differ in
     * precision between them.
     */
    public float TotalPrice;
    public String PlatformId;
    public boolean IsDeleted;
    /**
     * 航程
     */
    public List<FlightListInfo> FlightList;
    /**
     * 起飞时间
     */
    public String TakeOffTime;
    /**
     * 子订单列表
     */
    public List<AirTicketOrderInfo> AirTicketOrderList;
}
