/*
 * Serializable holder for a single text shown ahead of the price in a pay widget.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class PayWidgetEntity implements Serializable {

    public String pricePreTag; // 价格前文案
}
