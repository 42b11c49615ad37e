/*
 * Serializable image entry holding image URL, link URL and default color strings.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imgUrl;
    public String linkUrl;
    public String defaultColor;
}
