/*
 * A chainable builder over PriceInfo that names the prefix "currency" and the suffix "price".
 * Unlike PriceBuilder, it gives each part its own colour.
 */
package com.almenex.model;

/**
 * Builds a PriceInfo with a colour and a size each for the currency and the price.
 */
public class PriceStyle extends PriceInfo {

    public PriceStyle setCurrency(String currency) {
        setPrefix(currency);
        return this;
    }

    public PriceStyle setPrice(String price) {
        setSuffix(price);
        return this;
    }

    public PriceStyle setCurrencyColor(int colorRes) {
        setPrefixColor(colorRes);
        return this;
    }

    public PriceStyle setPriceColor(int colorRes) {
        setSuffixColor(colorRes);
        return this;
    }

    public PriceStyle setCurrencySize(int size) {
        setPrefixSize(size);
        return this;
    }

    /**
     * The price size goes into textSize, the only amount size that PriceInfo keeps.
     */
    public PriceStyle setPriceSize(int size) {
        setTextSize(size);
        return this;
    }
}
