/*
 * Serializable bean with pass-through accessors; list holds HotelHighlightItem entries and is the
 * caller's own reference, null until set.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;
import java.util.List;

/**
 * The highlights of a hotel: a title, a background picture and the highlights.
 */
public class GetHotelHighlightResponse implements Serializable {
    private String title;
    /**
     * Background picture as a string, stored exactly as given.
     */
    private String background;
    private List<HotelHighlightItem> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<HotelHighlightItem> getList() {
        return list;
    }

    public void setList(List<HotelHighlightItem> list) {
        this.list = list;
    }
}
