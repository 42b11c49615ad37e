/*
 * Collects the coupon data for one booking: coupon lists grouped under String keys, one
 * recommended coupon per key, benefit list items, benefit info text, a selected count and a tip
 * string. Every value is held exactly as set, and no link is kept between the maps and the count.
 */
package com.almenex.hotel.fillorder.model;

import com.pelvevik.entity.EcouponInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HzHotelEnabledEcoupon implements Serializable {


    /**
     * Each key maps to a whole list, while recommendedCoupons maps a key to a single coupon;
     * nothing here checks that the two maps use the same keys.
     */
    private HashMap<String, List<EcouponInfo>> ecouponListItem;

    private HashMap<String, EcouponInfo> recommendedCoupons;

    private List<BenefitsListItem> benefitsListList;

    private BenefitsInfosText benefitsInfos;

    //选中的个数
    private int eCouponSum;

    /**
     * Public as well as having accessors, so it can be read or written directly without getTips or
     * setTips.
     */
    public String Tips;

    public HashMap<String, List<EcouponInfo>> getEcouponListItem() {
        return ecouponListItem;
    }

    public void setEcouponListItem(HashMap<String, List<EcouponInfo>> ecouponListItem) {
        this.ecouponListItem = ecouponListItem;
    }

    public HashMap<String, EcouponInfo> getRecommendedCoupons() {
        return recommendedCoupons;
    }

    public void setRecommendedCoupons(HashMap<String, EcouponInfo> recommendedCoupons) {
        this.recommendedCoupons = recommendedCoupons;
    }

    public List<BenefitsListItem> getBenefitsListList() {
        return benefitsListList;
    }

    public void setBenefitsListList(List<BenefitsListItem> benefitsListList) {
        this.benefitsListList = benefitsListList;
    }

    public BenefitsInfosText getBenefitsInfos() {
        return benefitsInfos;
    }

    public void setBenefitsInfos(BenefitsInfosText benefitsInfos) {
        this.benefitsInfos = benefitsInfos;
    }

    /**
     * Returns the stored count only; it is not computed from the coupon maps, so callers must keep
     * it in step themselves.
     */
    public int geteCouponSum() {
        return eCouponSum;
    }

    public void seteCouponSum(int eCouponSum) {
        this.eCouponSum = eCouponSum;
    }


    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

}
