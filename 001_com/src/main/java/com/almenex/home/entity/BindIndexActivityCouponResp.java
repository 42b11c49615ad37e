/*
 * Serializable response holding the display fields for a coupon block, namely two background
 * images, a button's text and redirect, a title and a list of coupon items, exposed through plain
 * getters and setters with no validation.
 */
package com.almenex.home.entity;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;
import java.util.List;

/**绑定获取的优惠券*/
public class BindIndexActivityCouponResp implements Serializable {
    private String backImagelower;
    private String backImageupper;
    /**
     * No check ties this field to buttonText, so either can be set without the other; unset fields
     * stay null.
     */
    private String buttonRedirect;
    private String buttonText;
    private String title;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through the getter.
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
