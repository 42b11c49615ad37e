package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 订单中航班列表
 *
 */
@SuppressWarnings("serial")
public class FlightListInfo implements Serializable{

    /**
     * 起飞机场代码
     */
    public String DepAirportCode;
    /**
     * 起飞机场名称
     */
    public String DepAirportName;
    /**
     *目标机场三字码
     */
    public String ArrAirportCode;
    /**
     *抵达机场名称
     */
    public String ArrAirportName;
    /**
     *到达航站楼
     */
    public String ArrTerminal;
    /**
     *机型
     */
    public String PlaneCode;
    /**
     *起飞市三字码
     */
    public String DepCityCode;
    /**
     *起飞城市名称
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
     *抵达时间
     */
    public String ArriveTime;
    /**
     *航班号
     */
    public String FlightNo;
    /**
     *起飞航站楼
     */
    public String DepTeriminal;
    /**
     *舱等
     */
    public String CabinClass;
    /**
     *机票Id
     */
    public String AirTicketOrderId;
    /**
     *起飞时间
     */
    public String TakeOffTime;
    /**
     *主订单Id
     */
    public String MainOrderId;

    /**
     * 序号
     */
    public String Sequence;

    /**
     * 子舱等
     */
    public String SubClass;
    //航司代码
    public String CarrierCode;
    //航司短名称
    public String CarrierShortName;
    //退改签政策
    public String TGQPolicyRule;
}
