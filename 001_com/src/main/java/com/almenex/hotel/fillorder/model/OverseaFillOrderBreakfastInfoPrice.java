/*
 * Holds one day's breakfast price as serializable data. Nothing is checked, so date may be null
 * and breakfastPrice is 0 until set.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * The breakfast price of one day of an overseas booking.
 */
public class OverseaFillOrderBreakfastInfoPrice implements Serializable {
    /**
     * Stored as given; nothing here parses it or checks its form.
     */
    private String date;
    private double breakfastPrice;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getBreakfastPrice() {
        return breakfastPrice;
    }

    public void setBreakfastPrice(double breakfastPrice) {
        this.breakfastPrice = breakfastPrice;
    }
}
