/*
 * Serializable holder for a coupon exchange banner: a showEntrance flag and four Strings, each
 * stored and returned unchanged by its accessor.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class ExchangeCouponUseBannerResp implements Serializable {
    private boolean showEntrance;
    /**
     * Kept as a String, not a number, so any formatting or parsing happens in the code that sets
     * or reads it.
     */
    private String amount;
    private String content;
    private String gotoExchangeAlertText;
    /**
     * Stored as given; this class does not check its form.
     */
    private String directUrl;

    public boolean isShowEntrance() {
        return showEntrance;
    }

    public void setShowEntrance(boolean showEntrance) {
        this.showEntrance = showEntrance;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGotoExchangeAlertText() {
        return gotoExchangeAlertText;
    }

    public void setGotoExchangeAlertText(String gotoExchangeAlertText) {
        this.gotoExchangeAlertText = gotoExchangeAlertText;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
