package com.almenex.hotel.model;

import java.io.Serializable;

/**
 * 某一币种的价格
 */
public class PriceListObj implements Serializable {
    /**
     * 币种
     */
    public String Currency;
    /**
     * 活动价格
     */
    public double Price;
    /**
     * 价格节省
     */
    public double Saved;

    /**
     * 门市价
     */
    public double MarketPrice;

    /**
     * 税金部分
     */
    public double TaxAmount;


}
