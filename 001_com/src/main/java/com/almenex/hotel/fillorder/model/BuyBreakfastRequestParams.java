/*
 * Serializable request holder for a breakfast purchase; the constructor sets info and package
 * code, while breakfastPrice stays null until setBreakfastPrice is called.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class BuyBreakfastRequestParams implements Serializable {
    private String breakfastInfo;
    private String breakfastPrice;
    private String breakfastPackageCode;

    /**
     * Info comes first and package code second; both are Strings, so swapped arguments still
     * compile and are stored as given.
     */
    public BuyBreakfastRequestParams(String breakfastInfo, String breakfastPackageCode) {
        this.breakfastInfo = breakfastInfo;
        this.breakfastPackageCode = breakfastPackageCode;
    }

    public String getBreakfastInfo() {
        return breakfastInfo;
    }

    public void setBreakfastInfo(String breakfastInfo) {
        this.breakfastInfo = breakfastInfo;
    }

    public String getBreakfastPrice() {
        return breakfastPrice;
    }

    public void setBreakfastPrice(String breakfastPrice) {
        this.breakfastPrice = breakfastPrice;
    }

    public String getBreakfastPackageCode() {
        return breakfastPackageCode;
    }

    public void setBreakfastPackageCode(String breakfastPackageCode) {
        this.breakfastPackageCode = breakfastPackageCode;
    }
}
