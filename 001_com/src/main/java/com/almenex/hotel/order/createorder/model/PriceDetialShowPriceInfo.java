/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class PriceDetialShowPriceInfo implements Serializable {
}
