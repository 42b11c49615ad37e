/*
 * Serializable holder of one popup line, with plain accessors over four strings and a list of
 * MemberRight objects.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.almenex.profile.model.MemberRight;
import java.io.Serializable;
import java.util.List;

/**
 * A line of a hotel list popup (icon, text, sub text and member rights); as the head it also has a background picture.
 */
public class HotelListAlertInfoItem implements Serializable {
    /**
     * The picture address as text; this class does not load it.
     */
    private String imgUrl;
    private String text;
    private String subText;
    /**
     * Can be stored on any line; nothing here limits it to the head.
     */
    private String background;
    /**
     * Held by reference and null when absent; MemberRight comes from the profile model package.
     */
    private List<MemberRight> memberRight;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<MemberRight> getMemberRight() {
        return memberRight;
    }

    public void setMemberRight(List<MemberRight> memberRight) {
        this.memberRight = memberRight;
    }
}
