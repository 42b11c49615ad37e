/*
 * A plain mutable holder that PriceBuilder, PriceStyle and PriceTextModel fill through setters
 * with their own names. Each field stays null or 0 until one of them sets it.
 */
package com.almenex.model;

/**
 * A price as PriceTextView draws it: the currency (prefix) and the amount (suffix), each with its
 * size (sp) and colour (a colour resource). 0 leaves the view's default.
 */
public class PriceInfo {
    private String prefix;
    private String suffix;
    /**
     * The size of the amount. There is no separate suffix size, so every money or price size
     * setter in the subclasses writes here.
     */
    private int textSize;
    /**
     * The size of the currency text only; it never affects the amount.
     */
    private int prefixSize;
    /**
     * The prefix and suffix colours are independent fields; only PriceBuilder forces them to be
     * equal.
     */
    private int prefixColor;
    private int suffixColor;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getPrefixSize() {
        return prefixSize;
    }

    public void setPrefixSize(int prefixSize) {
        this.prefixSize = prefixSize;
    }

    public int getPrefixColor() {
        return prefixColor;
    }

    public void setPrefixColor(int prefixColor) {
        this.prefixColor = prefixColor;
    }

    public int getSuffixColor() {
        return suffixColor;
    }

    public void setSuffixColor(int suffixColor) {
        this.suffixColor = suffixColor;
    }
}
