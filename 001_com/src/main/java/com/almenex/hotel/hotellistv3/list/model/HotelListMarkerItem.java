/*
 * Serializable holder of a marker's text, icon and colour strings, with plain accessors and no
 * logic that chooses between them.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * A marker shown over a hotel row's picture: text or icon on a background (plain or a start/end gradient).
 */
public class HotelListMarkerItem implements Serializable {
    private String text;
    private String textColor;
    private String icon;
    /**
     * Kept apart from bgStartColor and bgEndColor; nothing here decides which background wins when
     * both are set.
     */
    private String background;
    /**
     * The start and end of the gradient, each a colour string; either may be null, since nothing
     * requires them to be set together.
     */
    private String bgStartColor;
    private String bgEndColor;
    /**
     * The colour of the triangle under the marker, kept as text like the other colours.
     */
    private String bottomTriangleColor;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBgStartColor() {
        return bgStartColor;
    }

    public void setBgStartColor(String bgStartColor) {
        this.bgStartColor = bgStartColor;
    }

    public String getBgEndColor() {
        return bgEndColor;
    }

    public void setBgEndColor(String bgEndColor) {
        this.bgEndColor = bgEndColor;
    }

    public String getBottomTriangleColor() {
        return bottomTriangleColor;
    }

    public void setBottomTriangleColor(String bottomTriangleColor) {
        this.bottomTriangleColor = bottomTriangleColor;
    }
}
