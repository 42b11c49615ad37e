/*
 * Holds one advert of the profile page as three strings, with a getter and setter for each. It is
 * Serializable, so it can be put into a Bundle or Intent extras.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * An advert of the profile page: its picture, link and title.
 */
public class AdInfoItemData implements Serializable {
    private String imagUrl;
    private String linkUrl;
    private String title;

    public AdInfoItemData() {
    }

    /**
     * Sets all three fields at once; the empty constructor leaves them null.
     */
    public AdInfoItemData(String imagUrl, String linkUrl, String title) {
        this.imagUrl = imagUrl;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
