package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 机票订单子订单信息
 *
 */
@SuppressWarnings("serial")
public class AirTicketOrder implements Serializable{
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
    public double TotalPrice;

    /**
     * 扩展字段1
     */
    public String Extend1;

    /**
     * 用户子订单状态
     */
    public int UserOrderStatus;
    /**
     * 备注
     */
    public String Remark;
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
    public double HZTotalPrice;
    /**
     * 外部订单Id
     */
    public String OutOrderIdList;
    /**
     * 扩展字段2
     */
    public String Ectend2;
    /**
     * 外航订单号
     */
    public String ExternalNo;
}
