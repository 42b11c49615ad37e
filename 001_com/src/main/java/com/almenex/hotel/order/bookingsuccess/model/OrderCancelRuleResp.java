/*
 * Three strings behind getters and setters with no checks. The fields keep capitalised names while
 * the setters take lower-case parameters, and being Serializable the object can ride in an Intent
 * or Bundle.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

/**
 * The cancel rule of an order as the booking-success and order-detail pages show it: an icon, a
 * title and the rule's text.
 */
public class OrderCancelRuleResp implements Serializable {
    private String Icon;
    private String Title;
    private String Content;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
