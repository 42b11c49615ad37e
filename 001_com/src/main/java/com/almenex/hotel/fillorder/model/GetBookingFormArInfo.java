/*
 * Groups the AR-related texts of the booking form (company, personal, breakfast and price) and a
 * flag for whether approval is needed. All values are stored and returned unchanged.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

//AR 相关
public class GetBookingFormArInfo implements Serializable {
    /**
     * The fields start with a capital letter, so the setters assign them without this; the
     * lower-case parameters never shadow them.
     */
    private String ArCompanyText;

    private String ArPersonalText;

    private String ArBreakfastText;

    private String ArPriceText;

    /**
     * Primitive, so it reads false until setArIsNeedApprove is called.
     */
    private boolean ArIsNeedApprove;

    public String getArCompanyText() {
        return ArCompanyText;
    }

    public void setArCompanyText(String arCompanyText) {
        ArCompanyText = arCompanyText;
    }

    public String getArPersonalText() {
        return ArPersonalText;
    }

    public void setArPersonalText(String arPersonalText) {
        ArPersonalText = arPersonalText;
    }

    public String getArBreakfastText() {
        return ArBreakfastText;
    }

    public void setArBreakfastText(String arBreakfastText) {
        ArBreakfastText = arBreakfastText;
    }

    public String getArPriceText() {
        return ArPriceText;
    }

    public void setArPriceText(String arPriceText) {
        ArPriceText = arPriceText;
    }

    /**
     * Returns the flag exactly as stored; it is never derived from the four text fields.
     */
    public boolean isArIsNeedApprove() {
        return ArIsNeedApprove;
    }

    public void setArIsNeedApprove(boolean arIsNeedApprove) {
        ArIsNeedApprove = arIsNeedApprove;
    }


}
