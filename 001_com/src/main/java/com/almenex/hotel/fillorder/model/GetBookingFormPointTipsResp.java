/*
 * Holds the point-tips content of the booking form: an alert title and text, tip icon text, tip
 * title, tip price and a show flag. Each value is stored and returned unchanged.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class GetBookingFormPointTipsResp implements Serializable {
    private String alertTitle;
    private String alertText;
    private String tipIconText;
    private String tipTitle;
    /**
     * The tip price is kept as a String; no number parsing or rounding happens in this class.
     */
    private String tipPrice;
    /**
     * Primitive flag, false by default; isShow does not look at whether any of the texts are empty
     * or null.
     */
    private boolean show;

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public String getTipIconText() {
        return tipIconText;
    }

    public void setTipIconText(String tipIconText) {
        this.tipIconText = tipIconText;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTipPrice() {
        return tipPrice;
    }

    public void setTipPrice(String tipPrice) {
        this.tipPrice = tipPrice;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
