package com.almenex.profile.model;

import java.io.Serializable;

public class EveryDayPayDetail implements Serializable{

    /**
     * 日期
     */
    public String Date;
    public float PriceToCNY;
    public float MarketPrice;
    public float Price;
    /**
     * 房价消费项描述
     */
    public String ShowName;

    public float TaxAmount;
}
