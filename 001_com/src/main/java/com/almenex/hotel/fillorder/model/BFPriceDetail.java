/*
 * A mutable bean for one day's bought breakfasts. It is serialized into the discount request and
 * read by the one-day calculation.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * Breakfast bought for one day of an overseas booking: the day, how many and the price of one.
 */
public class BFPriceDetail implements Serializable {
    private String date;
    /**
     * Multiplied by price to give the day's original price. It also caps how many coupons are
     * used.
     */
    private int count;
    private double price;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
