/*
 * A serializable currency choice pairing a currency code with its display name.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class CurrencySelectionObj implements Serializable {

    /**
     * 币种代码
     */
    public String CurrencyCode;
    /**
     * 币种名称
     */
    public String CurrencyName;
}
