/*
 * Holds one image string for the fill-order page, the top banner, through a plain getter and
 * setter; it is null until set.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class FillOrderImgs implements Serializable {
    /**
     * 顶部banner
     */
    private String topBanner;

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }
}
