/*
 * Serializable price line for one overseas stay, holding amounts in the source currency and, in
 * the *Price fields, in the current currency; getMarketPriceByPms2020 picks which market price
 * applies.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class OverseaPriceItem implements Serializable {

    public double marketPrice;                     //市场价
    public double TaxAmount;                      //税费
    public double pmsTwentyMarketPrice;
    public boolean isPms2020;
    public String CurrencyCode;                //货币
    public double currentPrice;
    public double currentPricePrice;
    public double marketPricePrice;            // 目前币种的市场价
    public double taxAmountPrice;              //目前币种税费

    /**
     * For example, with isPms2020 true, pmsTwentyMarketPrice 120 and marketPrice 150, the result
     * is 120; with the flag false, it is 150.
     */
    public double getMarketPriceByPms2020() {
        if (isPms2020) {
            return pmsTwentyMarketPrice;
        } else {
            return marketPrice;
        }
    }
}
