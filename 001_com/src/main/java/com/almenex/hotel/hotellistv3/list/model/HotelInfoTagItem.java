/*
 * Serializable holder of a tag's text and three colour strings, with plain accessors and no
 * checks.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * A text tag of a hotel row, with its colours.
 */
public class HotelInfoTagItem implements Serializable {
    private String text;
    /**
     * textColor, backgroundColor and borderColor are each kept as text and may be null
     * independently, since nothing sets a default.
     */
    private String textColor;
    private String backgroundColor;
    private String borderColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
