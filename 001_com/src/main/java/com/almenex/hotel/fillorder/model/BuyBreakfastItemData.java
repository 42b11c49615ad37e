/*
 * Holds one check-in date's breakfast purchase: the date as a String, a count to buy and a price,
 * with methods that step the count up or down.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class BuyBreakfastItemData implements Serializable {
    private String breakfastCheckInDate;
    private int breakfastNumToBuy;
    private double bfPrice;

    public String getBreakfastCheckInDate() {
        return breakfastCheckInDate;
    }

    public void setBreakfastCheckInDate(String breakfastCheckInDate) {
        this.breakfastCheckInDate = breakfastCheckInDate;
    }

    public int getBreakfastNumToBuy() {
        return breakfastNumToBuy;
    }

    public void setBreakfastNumToBuy(int breakfastNumToBuy) {
        this.breakfastNumToBuy = breakfastNumToBuy;
    }

    public void addBreakfast() {
        // No upper bound; repeated calls keep raising the count.
        breakfastNumToBuy++;
    }

    /**
     * Stops at zero: from 1 the count drops to 0, and a call at 0 leaves it at 0.
     */
    public void minusdBreakfast() {
        if (breakfastNumToBuy > 0) {
            breakfastNumToBuy--;
        }
    }

    public double getBfPrice() {
        return bfPrice;
    }

    public void setBfPrice(double bfPrice) {
        this.bfPrice = bfPrice;
    }
}
