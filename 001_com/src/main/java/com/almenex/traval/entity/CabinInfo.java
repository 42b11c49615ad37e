/*
 * Serializable description of one bookable cabin on a flight: identifiers, seat counts,
 * per-traveler prices, baggage rules and tags. FlightInfo holds a list of these, plus the cheapest
 * one and the selected one. Prices sit in three PriceInfo objects, one each for adults, children
 * and infants.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 舱位信息
 */
@SuppressWarnings("serial")
public class CabinInfo implements Serializable {
    /**
     * 产品ID
     */
    public String ProductID;
    /**
     * 预订舱位
     */
    public String BookingClass;
    /**
     * 真实子舱位 如:Y
     */
    public String RealSubclass;
    /**
     * 产品类型 如:C
     */
    public String ProductType;
    /**
     * 批价ID
     */
    public String PolicyID;
    /**
     * BillTypes
     */
    public int BillType;
    /**
     * 产品子账属性
     */
    public String ProductAttribute;
    /**
     * 销售方式
     */
    public String SaleType;
    /**
     * 产品来源。
     */
    public int ProductSource;
    /**
     * 机票等级
     */
    public int SeatClass;
    /**
     * 余票数量
     */
    public int SeatCount;
    /**
     * Each traveler type gets its own breakdown, and each PriceInfo also carries its own
     * TravelerCategory code.
     */
    public PriceInfo PriceInfo_Adult;
    public PriceInfo PriceInfo_Child;
    public PriceInfo PriceInfo_Infant;
    /**
     * 最小退改费用
     */
    public float minRefChgPrice = -1;
    /**
     * 标签
     */
    public List<String> TagList;

    /**
     * 批价规则ID
     */
    public List<Integer> PolicyRuleIndexList;

    /**
     * String form of the bill type, kept beside the int BillType field; this class has no code
     * that keeps the two in step.
     */
    public String EnumBillType;
    //是否支持儿童出行,影响乘机人信息显示
    public boolean ApplyChild;
    /**
     * 免费行李额描述信息
     */
    public String BagMessage;

    /**
     * 免费行李额规定
     */
    public List<LuggageRuleEntity> LuggageRuleList;

    /**
     * 是否支持之前的婴儿政策
     */
    public boolean IsSupportBabyPolicy;
    /**
     * 是否支持之前的儿童政策
     */
    public boolean IsSupportChildPolicy;

    /**
     * 航班详情
     */
    public AirLineShowEntity AirLineShowEntity;

    /**
     * Cabin class as a string, separate from the int SeatClass field above.
     */
    public String CabinClass;

    public String PID;
}
