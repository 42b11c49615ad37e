/*
 * Serializable holder for one cancellation tips string, read and written through a getter and
 * setter that store it unchanged.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class CancelTipsResponse implements Serializable{
    private String prepayEcouponCancelTips;

    public String getPrepayEcouponCancelTips() {
        return prepayEcouponCancelTips;
    }

    public void setPrepayEcouponCancelTips(String prepayEcouponCancelTips) {
        this.prepayEcouponCancelTips = prepayEcouponCancelTips;
    }
}
