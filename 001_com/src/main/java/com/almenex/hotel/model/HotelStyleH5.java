/*
 * A serializable H5 activity entry for the hotel list with a link url and an image url. The only
 * constructor takes the link, so ImageUrl stays null until setImageUrl, and there is no
 * no-argument constructor.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class HotelStyleH5 implements Serializable {
    /**
     * H5链接
     */
    private String LinkUrl;
    /**
     * 图片链接
     */
    private String ImageUrl;

    public HotelStyleH5(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
