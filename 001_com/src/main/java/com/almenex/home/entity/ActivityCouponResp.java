/*
 * Serializable holder for homepage coupon content. It carries two background image strings, a
 * title, a button's text and redirect target, and a list of coupon items. The getters and setters
 * only store and return the fields, with no checks or copies.
 */
package com.almenex.home.entity;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 首页优惠券相关内容
 *
 */

public class ActivityCouponResp implements Serializable {
    private String backImagelower;
    private String backImageupper;
    private String buttonRedirect;
    private String buttonText;
    private String title;

    /**
     * Stays null unless it is set; the getter returns the very list that was stored.
     */
    private List<EcouponItem77> ecouponInfos;

    public String getBackImagelower() {
        return backImagelower;
    }

    public void setBackImagelower(String backImagelower) {
        this.backImagelower = backImagelower;
    }

    public String getBackImageupper() {
        return backImageupper;
    }

    public void setBackImageupper(String backImageupper) {
        this.backImageupper = backImageupper;
    }

    public String getButtonRedirect() {
        return buttonRedirect;
    }

    public void setButtonRedirect(String buttonRedirect) {
        this.buttonRedirect = buttonRedirect;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<EcouponItem77> getEcouponInfos() {
        return ecouponInfos;
    }

    public void setEcouponInfos(List<EcouponItem77> ecouponInfos) {
        this.ecouponInfos = ecouponInfos;
    }
}
