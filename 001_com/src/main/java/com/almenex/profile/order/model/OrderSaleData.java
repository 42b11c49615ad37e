/*
 * A serializable holder of two strings, an image address and a link address, with plain getters
 * and setters; nothing here checks either value or ties one to the other.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;

/**
 * The marketing picture of the order detail: the picture and the page a tap opens (no picture is
 * shown when either is missing).
 */
public class OrderSaleData implements Serializable {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
