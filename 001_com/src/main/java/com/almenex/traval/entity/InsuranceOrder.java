package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 保险订单
 *
 */
@SuppressWarnings("serial")
public class InsuranceOrder implements Serializable {
    /**
     * 保单号
     */
    public String InsuranceNo;
    /**
     * 主订单Id
     */
    public String MainOrderId;
    /**
     * 保单Id
     */
    public String InsuranceOrderId;
    /**
     * 数量
     */
    public int Count;
    /**
     * 状态
     */
    public String Status;
    /**
     * 备注
     */
    public String Remark;
    /**
     * 航班号
     */
    public String FlightNo;
    /**
     * 乘客姓名
     */
    public String PassengerName;
    /**
     * 保险卖价
     */
    public double SellPrice;
    /**
     * 保险名称
     */
    public String ProductName;
    /**
     * 保险类型
     */
    public String ProductType;
    /**
     * 保险责任
     */
    public String Coverage;
}
