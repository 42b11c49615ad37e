/*
 * A serializable pair of a tag's text and an int type, set and read through plain getters and
 * setters.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

/**
 * A right of a room price, shown as a text tag under the price.
 */
public class PriceDescTags implements Serializable {
    private String tagText;
    /**
     * 0 until set.
     */
    private int type;

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
