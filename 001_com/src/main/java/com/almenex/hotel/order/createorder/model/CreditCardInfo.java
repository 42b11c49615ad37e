/*
 * Serializable pair of a card type code and a display name; the no-argument constructor leaves
 * both null so the fields can be filled one by one.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class CreditCardInfo implements Serializable {
    public String CardCode;//信用卡类型
    public String CardName;//信用卡名称

    /**
     * @param cardCode 信用卡类型
     * @param cardName 信用卡名称
     */
    public CreditCardInfo(String cardCode, String cardName) {
        CardCode = cardCode;
        CardName = cardName;
    }

    public CreditCardInfo() {
    }
}
