/*
 * Fluent setters over PriceInfo that give the prefix and suffix fields currency-and-money names;
 * each one returns this, so a whole price can be set in one chained expression.
 */
package com.almenex.model;

/**
 * Builds a PriceInfo: currency, money, one colour for both, and their sizes.
 */
public class PriceBuilder extends PriceInfo {

    public PriceBuilder setCurrency(String currency) {
        setPrefix(currency);
        return this;
    }

    public PriceBuilder setMoney(String money) {
        setSuffix(money);
        return this;
    }

    /**
     * One colour resource goes to both the prefix and the suffix, so the currency and the money
     * always share a colour.
     */
    public PriceBuilder setColor(int colorRes) {
        setPrefixColor(colorRes);
        setSuffixColor(colorRes);
        return this;
    }

    public PriceBuilder setMoneyTextSize(int size) {
        setTextSize(size);
        return this;
    }

    public PriceBuilder setCurrencyTextSize(int size) {
        setPrefixSize(size);
        return this;
    }
}
