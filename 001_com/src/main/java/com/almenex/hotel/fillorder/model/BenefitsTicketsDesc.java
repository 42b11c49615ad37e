/*
 * A plain bean holding the coupon explanation's title and its lines.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * The explanation of the coupons of the fill-order page: a title and its lines.
 */
public class BenefitsTicketsDesc implements Serializable {
    private String title;
    /**
     * Holds one string per line of explanation, and is null when none was set.
     */
    private List<String> body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getBody() {
        return body;
    }

    public void setBody(List<String> body) {
        this.body = body;
    }
}
