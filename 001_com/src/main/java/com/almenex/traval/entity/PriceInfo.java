/*
 * Serializable price breakdown for one traveler type, with every amount a double except HZPrice.
 * CabinInfo holds one each for adults, children and infants.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 价格信息
 */
@SuppressWarnings("serial")
public class PriceInfo implements Serializable {
    /**
     * 旅客类型 1：成人，2：儿童，3：婴儿
     */
    public String TravelerCategory;
    /**
     * 标准价
     */
    public double Price;
    /**
     * 燃油费
     */
    public double FuelTax;
    /**
     * 机建费
     */
    public double AirportFee;
    /**
     * 卖价
     */
    public double SalePrice;
    /**
     * 全价
     */
    public double FullPrice;
    /**
     * FD价
     */
    public double FDPrice;
    /**
     * 经济舱价格
     */
    public double CabinYPrice;
    /**
     * 优惠
     */
    public double Discount;
    /**
     * 补贴
     */
    public double Subsidy;
    /**
     * 佣金
     */
    public double Commission;
    /**
     * 打印价
     */
    public double PrintPrice;
    /**
     * 费用
     */
    public double Fee;
    /**
     * 汇率
     */
    public double Rate;

    /**
     * The only int amount here, so arithmetic that mixes it with the double fields widens it to
     * double.
     */
    public int HZPrice;
}
