/*
 * Serializable full order record: totals, payment state, passengers, contact, flights, ticket
 * numbers, sub-orders and insurance. Money fields mix int and double. IsDeleted is a String here
 * but a boolean in OrderInfo, so copying between the two needs a conversion.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回 机票订单信息
 *
 */
@SuppressWarnings("serial")
public class Order implements Serializable {
    /**
     * 订单号
     */
    public String MainOrderId;
    public String AgentNo;
    public String CompanyNo;
    public String Creator;
    public String CreateTime;
    public String ModifyDate;
    public int TotalPayAmount;
    public int TotalCouponAmount;
    public int PayStatus;
    public int PayResidueTime;// 剩余支付时间
    public String PayBillNo;
    public int HZTotalPrice;
    public double TotalPrice;
    public String ServiceCall;
    public String Extend1;
    public String Extend2;
    /**
     * 乘客
     */
    public List<Passenger> PassengerList;

    /**
     * 联系人
     */
    public ContactPerson ContactPerson;

    /**
     * 航程
     */
    public List<Flight> FlightList;

    /**
     * 机票
     */
    public List<AirTicketPrice> AirTicketPriceList;

    /**
     * 机票号
     */
    public List<AirTicketNo> AirTicketNoList;

    public String IsDeleted;
    public String PlatformId;
    public String Remark;
    public String ChangeDetailUrl;
    public String TakeOffTime;
    public List<AirTicketOrder> AirTicketOrderList;
    public List<InsuranceOrder> InsuranceOrderList;
    public String ChangeApplyUrl;
    /**
     * Refund and change flags are stored as received; nothing in this class derives them.
     */
    public boolean CanRefund;
    public boolean CanChange;


}
