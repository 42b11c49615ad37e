package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 子订单列表
 *
 */
@SuppressWarnings("serial")
public class AirTicketOrderInfo implements Serializable{
    /**
     * 子订单Id
     */
    public String AirTicketOrderId;
    /**
     * 创建人
     */
    public String Creator;
    /**
     * 创建时间
     */
    public String CreateTime;
    /**
     * 主订单Id
     */
    public String MainOrderId;

    /**
     * 产品来源
     */
    public String ProductSource;

    /**
     * 外部订单Id
     */
    public String OutOrderId;

    /**
     * 子订单状态
     */
    public int OrderStatus;

    /**
     * 子订单总价
     */
    public float TotalPrice;

    /**
     * 用户子订单状态
     */
    public int UserOrderStatus;
    /**
     * 修改时间
     */
    public String ModifyDate;
    /**
     * 用户订单状态描述
     */
    public String UserOrderStatusDesc;
    /**
     * 子订单总价hz
     */
    public float HZTotalPrice;
}
