/*
 * Uses the same mapping as PriceStyle under other names: the symbol writes the prefix and the
 * price writes the suffix, with each setter returning this for chaining.
 */
package com.almenex.model;

/**
 * Builds a PriceInfo from the currency symbol and the price, each with its colour and size.
 */
public class PriceTextModel extends PriceInfo {

    public PriceTextModel setSymbol(String symbol) {
        setPrefix(symbol);
        return this;
    }

    public PriceTextModel setPrice(String price) {
        setSuffix(price);
        return this;
    }

    public PriceTextModel setSymbolColor(int colorRes) {
        setPrefixColor(colorRes);
        return this;
    }

    public PriceTextModel setPriceColor(int colorRes) {
        setSuffixColor(colorRes);
        return this;
    }

    public PriceTextModel setSymbolSize(int size) {
        setPrefixSize(size);
        return this;
    }

    /**
     * Writes textSize, which PriceInfo uses as the size of the amount.
     */
    public PriceTextModel setPriceSize(int size) {
        setTextSize(size);
        return this;
    }
}
