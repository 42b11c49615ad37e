/*
 * Serializable pair of an image URL and a text, held as one step entry in the Contents list of
 * OnlineCheckinGuideData.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;

public class OnlineCheckinGuideItem implements Serializable {

    private String ImgUrl;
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
