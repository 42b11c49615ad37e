/*
 * Serializable holder for a list of breakfast discount entries, carried as the obj payload of
 * BreakfastDiscountCalculateResp.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

public class BreakfastDiscountCalculateObj implements Serializable {
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<BreakFastDiscountItem> bfDiscountDetails;

    public List<BreakFastDiscountItem> getBfDiscountDetails() {
        return bfDiscountDetails;
    }

    public void setBfDiscountDetails(List<BreakFastDiscountItem> bfDiscountDetails) {
        this.bfDiscountDetails = bfDiscountDetails;
    }

}
