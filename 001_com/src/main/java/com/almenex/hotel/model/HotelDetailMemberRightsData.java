/*
 * A serializable holder for the member-rights block: plain fields with getters and setters, no
 * logic or checks.
 */
package com.almenex.hotel.model;

import com.almenex.profile.profilemain.model.ImageTextModel;
import java.io.Serializable;
import java.util.List;

/**
 * The member rights of a room price on the hotel detail page: a title, the rights (picture and text) and the
 * text shown to a visitor.
 */
public class HotelDetailMemberRightsData implements Serializable {
    private String title;
    /**
     * Separate from title; both are null until set.
     */
    private String visitingText;
    /**
     * Returned as given, not copied; null until setList is called.
     */
    private List<ImageTextModel> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVisitingText() {
        return visitingText;
    }

    public void setVisitingText(String visitingText) {
        this.visitingText = visitingText;
    }

    public List<ImageTextModel> getList() {
        return list;
    }

    public void setList(List<ImageTextModel> list) {
        this.list = list;
    }
}
