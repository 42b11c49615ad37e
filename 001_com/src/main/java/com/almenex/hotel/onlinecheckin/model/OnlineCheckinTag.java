/*
 * Serializable pair of an icon URL and a caption, used as one element of the Tags list in
 * OnlineCheckInModule; its accessors store and return fields unchanged.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;

public class OnlineCheckinTag implements Serializable {

    /**
     * 图标URL
     */
    private String ImgUrl;
    /**
     * 文案
     */
    private String Text;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
