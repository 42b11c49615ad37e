/*
 * Serializable flight as returned by a search: endpoints, times, carrier, punctuality and cabins.
 * CabinInfoList holds the bookable cabins, LowestPriceCabin the cheapest one and checkCabinInfo
 * the picked one. This class does not keep the three consistent. FlightInfoList holds further
 * FlightInfo objects, so the type nests recursively, and stop details live in FlightStopList.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索列表的子航班列表
 *
 */
@SuppressWarnings("serial")
public class FlightInfo implements Serializable {
    /**
     * 起飞城市代码
     */
    public String DeptCityCode;
    /**
     * 起飞城市名
     */
    public String DeptCityName;
    /**
     * 起飞机场代码
     */
    public String DeptAirportCode;
    /**
     * 起飞机场名称
     */
    public String DeptAirportName;
    /**
     * 到达城市代码
     */
    public String ArrvCityCode;
    /**
     * 到达城市名称
     */
    public String ArrvCityName;
    /**
     * 到达机场代码
     */
    public String ArrvAirportCode;
    /**
     * 到达机场名称
     */
    public String ArrvAirportName;
    /**
     * 飞机起飞时间
     */
    public String DeptDateTime;
    /**
     * 飞机降落时间
     */
    public String ArrvDateTime;

    /**
     * 航班号
     */
    public String FlightNumber;
    /**
     * Carrier code only; CarrierName further down holds the name.
     */
    public String CarrierCode;
    /**
     * 起飞机场航站楼
     */
    public String DeptTerminalID;
    /**
     * 到达机场航站楼
     */
    public String ArrvTerminalID;
    /**
     * 所有子航班中最低价的一个子航班
     */
    public CabinInfo LowestPriceCabin;
    /**
     * 航班类型
     */
    public String flightType;
    /**
     * 机型
     */
    public String CraftType;

    /**
     * 标准价格
     */
    public List<StandardPrice> StandardPriceList;

    /**
     * 是否是飞飞人: true是飞飞人
     */
    public boolean IsFlyMan;

    /**
     * 准点率
     */
    public String PunctualityRate;

    public String PunctualityRateDetai;
    public String MealDesc;
    public int iconInt;
    /**
     * 可用的子航班
     */
    public List<CabinInfo> CabinInfoList;

    /**
     * 已选中的子航班
     */
    public CabinInfo checkCabinInfo;
    /**
     * 是否共享航班的标识
     */
    public boolean IsShareFlight;
    /**
     * 共享航班号
     */
    public String SharedFlight;

    public String CarrierName;

    /**
     * An int source code, the same field type as FlyQueryData.DataSource.
     */
    public int DataSource;

    /**
     * Construction and fuel fees as whole ints, while PriceInfo stores its fees as doubles.
     */
    public int BuildFee;
    public int FuelFee;

    /**
     * 起飞时间第几天
     */
    public int NextDays;

    /**
     * 是否售罄
     */
    public boolean IsSellOut;
    /**
     * 段序号
     */
    public int SegmentIndex;

    public int OrigDestSeqID;

    /**
     * Number of stops as an int; the per-stop details are in FlightStopList.
     */
    public int FlightStopTimes;

    /**
     * 行程序列化信息
     */
    public List<FlightInfo> FlightInfoList;

    /**
     * 退改签
     */
    public String TGQPolicyRule;

    /**
     * 经停信息
     */
    public List<FlightStopEntity> FlightStopList;
}
