/*
 * Response type that extends BaseModel and adds one obj field holding the breakfast discount
 * result, null until set.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.base.BaseModel;

public class BreakfastDiscountCalculateResp extends BaseModel {
    private BreakfastDiscountCalculateObj obj;

    public BreakfastDiscountCalculateObj getObj() {
        return obj;
    }

    public void setObj(BreakfastDiscountCalculateObj obj) {
        this.obj = obj;
    }
}
