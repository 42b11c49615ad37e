/*
 * Extends the base module with a title and a list of ElectronicCouponModel entries. The list is
 * stored as passed, is null until set, and must be a serializable implementation for the module to
 * serialize.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */
public class ElectronicCouponModule extends BaseModule implements Serializable {

    private List<ElectronicCouponModel> ElectronicCoupons;
    private String Title;

    public List<ElectronicCouponModel> getElectronicCoupons() {
        return ElectronicCoupons;
    }

    public void setElectronicCoupons(List<ElectronicCouponModel> electronicCoupons) {
        ElectronicCoupons = electronicCoupons;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
