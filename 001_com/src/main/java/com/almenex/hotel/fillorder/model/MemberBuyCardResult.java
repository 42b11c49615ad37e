/*
 * Public-field, serializable result of a buy-card request: success flag, message, float price,
 * order id and title, and a refresh time.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class MemberBuyCardResult implements Serializable {
    public boolean success;
    public String businessId;
    public String message;
    public float price;
    public String orderId;
    public String orderTitle;
    public int refreshTime;
}
