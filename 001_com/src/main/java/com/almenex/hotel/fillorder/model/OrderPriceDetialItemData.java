/*
 * Holds one row of the fill-order price breakdown as plain serializable data with getters and
 * setters. Nothing is checked, so the strings may be null and type stays 0 until it is set.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * A line of the fill-order price detail: title, price text, the unit shown over the prices (type 1 is a
 * title line).
 */
public class OrderPriceDetialItemData implements Serializable {
    /**
     * Only the value 1 is given a meaning in the class comment; the default is 0.
     */
    private int type;
    private String titleStr;
    /**
     * Text ready for display; nothing here does arithmetic on it or checks its form.
     */
    private String priceStr;
    private String topTitleUnitStr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getTopTitleUnitStr() {
        return topTitleUnitStr;
    }

    public void setTopTitleUnitStr(String topTitleUnitStr) {
        this.topTitleUnitStr = topTitleUnitStr;
    }
}
