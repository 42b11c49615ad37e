/*
 * Serializable image entry: a local resource id or a remote URL, a link, a default color and
 * line-position values.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int resId;
    public String imgUrl;
    public String linkUrl;

    public String defaultColor;

    public int countsCurLine;
    public int sequence;

    public ImageItem() {

    }

    /**
     * Sets only resId, and all other fields stay null or 0.
     */
    public ImageItem(int resId) {
        this.resId = resId;
    }

}
