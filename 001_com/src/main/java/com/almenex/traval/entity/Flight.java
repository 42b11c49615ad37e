/*
 * Serializable segment of a placed order: cities, airports, terminals, times and carrier. Times
 * stay strings and are not parsed here. Order holds these in FlightList, and FlightListInfo
 * carries a near-identical set of fields for order lists.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 订单中的 航班信息
 *
 */
@SuppressWarnings("serial")
public class Flight implements Serializable {

    /**
     * 航班Id
     */
    public String AirTicketOrderId;
    /**
     * 起始三字码
     */
    public String DepCityCode;
    /**
     * 起飞城市名称
     */
    public String DepCityName;
    /**
     *目标城市三字码
     */
    public String ArrCityCode;
    /**
     *目标城市名称
     */
    public String ArrCityName;
    /**
     * 起飞机场名称
     */
    public String DepAirportName;
    /**
     *到达机场名称
     */
    public String ArrAirportName;
    /**
     * 到达航站楼
     */
    public String ArrTerminal;
    /**
     *机型
     */
    public String PlaneCode;

    /**
     *到达时间
     */
    public String ArriveTime;
    /**
     *航班号
     */
    public String FlightNo;
    /**
     * 餐食
     */
    public String MealType;
    /**
     *起飞航站楼
     */
    public String DepTeriminal;
    /**
     * 舱等
     */
    public String CabinClass;
    /**
     *起飞机场代码
     */
    public String DepAirportCode;
    /**
     *抵达机场代码
     */
    public String ArrAirportCode;
    /**
     *起飞时间
     */
    public String TakeOffTime;
    /**
     *主订单号
     */
    public String MainOrderId;
    /**
     * 序号
     */
    public String Sequence;
    // 子舱等
    public String SubClass;
    // 退改签政策
    public String TGQPolicyRule;

    /**
     * Carrier code and short name are both stored as received; nothing here derives one from the
     * other.
     */
    public String CarrierCode;

    public String CarrierShortName;
    /**
     * UI state flag rather than order data; it starts false.
     */
    public boolean isLookDetail;

    public String Remark;
}
