/*
 * Serializable order confirmation result. The constructors let a caller fill just the main order
 * id, or that plus the agent number, and leave every other field at its default value.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 订单确认返回实体
 *
 */
@SuppressWarnings("serial")
public class FlightOrderInfo implements Serializable {
    public FlightOrderInfo() {
    }

    public FlightOrderInfo(String mainOrderId) {
        this.MainOrderId = mainOrderId;
    }

    public FlightOrderInfo(String mainOrderId, String agentNo) {
        this.MainOrderId = mainOrderId;
        this.AgentNo = agentNo;
    }

    public String CompanyNo;
    public String AgentNo;
    public String PlatformId;
    public String MainOrderId;
    public String MemberId;
    /**
     * Totals mix types: TotalPrice is a float, while HZTotalPrice and TotalPayAmount are ints.
     */
    public float TotalPrice;
    public int HZTotalPrice;
    public int TotalPayAmount;
    public int billType;
    /**
     * Sub-order details arrive as one string, not as a list.
     */
    public String SubOrderDetailList;


}
