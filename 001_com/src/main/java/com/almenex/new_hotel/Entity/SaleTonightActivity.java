/*
 * A Serializable bean with private fields and plain accessors. The prices are strings ready to
 * show; only type and the remaining seconds are ints.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * A tonight's-sale activity of a hotel (type 1: for the night of check-in): texts, prices, picture and the
 * seconds until it ends.
 */
public class SaleTonightActivity implements Serializable {
    private int type;
    private String titleImage;
    private String dateInfo;
    private String checkInTips;
    /**
     * The spellings dicountText and expireSecounds carry over into their getters and setters, so
     * renaming a field also changes the accessor names callers use.
     */
    private String dicountText;
    private String paymentText;
    /**
     * Prices are kept as formatted text rather than numbers; nothing here parses or compares them.
     */
    private String paymentPrice;
    private String marketPrice;
    /**
     * Stored as a count of seconds, not a timestamp. The bean never decrements it, so it keeps the
     * value it was last set to, and any countdown has to track elapsed time elsewhere.
     */
    private int expireSecounds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getCheckInTips() {
        return checkInTips;
    }

    public void setCheckInTips(String checkInTips) {
        this.checkInTips = checkInTips;
    }

    public String getDicountText() {
        return dicountText;
    }

    public void setDicountText(String dicountText) {
        this.dicountText = dicountText;
    }

    public String getPaymentText() {
        return paymentText;
    }

    public void setPaymentText(String paymentText) {
        this.paymentText = paymentText;
    }

    public String getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(String paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getExpireSecounds() {
        return expireSecounds;
    }

    public void setExpireSecounds(int expireSecounds) {
        this.expireSecounds = expireSecounds;
    }
}
