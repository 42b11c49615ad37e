/*
 * A Serializable response wrapping one ready-made text. The app shows it as given and computes no
 * visitor count itself.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * How many people look at the hotel now, as the text the detail shows ("N people viewing").
 */
public class GetHotelVisitorResponse implements Serializable {
    private String visitingText;

    public String getVisitingText() {
        return visitingText;
    }

    public void setVisitingText(String visitingText) {
        this.visitingText = visitingText;
    }
}
