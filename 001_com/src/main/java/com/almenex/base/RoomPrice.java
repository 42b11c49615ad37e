/*
 * One price entry, read by getAverPrice: a currency code, an amount and a tax amount.
 */
package com.almenex.base;

import java.io.Serializable;

public class RoomPrice implements Serializable {

    public String CurrencyCode;//币种，Day为单位
    public float Amount;//使用金额
    public float TaxAmount;
}
