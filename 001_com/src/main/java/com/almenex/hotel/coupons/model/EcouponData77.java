/*
 * Holds one coupon response: threshold coupons, coupon groups, coupons listed under string keys
 * and one recommended coupon per string key. Each getter returns the stored collection itself, so
 * changes a caller makes to it show up in this object.
 */
package com.almenex.hotel.coupons.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class EcouponData77 implements Serializable {
    private List<EcouponItem77> ThresholdList; //门槛券

    /**
     * Each group carries its own EcouponItem77 list, separate from ThresholdList.
     */
    private List<BenefitGroupItem> BenefitGroupList; //红包卷分组

    private HashMap<String, List<EcouponItem77>> CouponList; //key map value是coupon list

    /**
     * Unlike CouponList, each key here maps to a single coupon rather than a list.
     */
    private HashMap<String, EcouponItem77> RecommendedCoupons;

    public List<EcouponItem77> getThresholdList() {
        return ThresholdList;
    }

    public void setThresholdList(List<EcouponItem77> thresholdList) {
        ThresholdList = thresholdList;
    }

    public List<BenefitGroupItem> getBenefitGroupList() {
        return BenefitGroupList;
    }

    public void setBenefitGroupList(List<BenefitGroupItem> benefitGroupList) {
        BenefitGroupList = benefitGroupList;
    }

    public HashMap<String, List<EcouponItem77>> getCouponList() {
        return CouponList;
    }

    public void setCouponList(HashMap<String, List<EcouponItem77>> couponList) {
        CouponList = couponList;
    }

    public HashMap<String, EcouponItem77> getRecommendedCoupons() {
        return RecommendedCoupons;
    }

    public void setRecommendedCoupons(HashMap<String, EcouponItem77> recommendedCoupons) {
        RecommendedCoupons = recommendedCoupons;
    }
}
