/*
 * Serializable list of ImageItem entries paired with one more-link URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class ImageItemsMore implements Serializable {

    public List<ImageItem> imageList;
    public String moreLinkUrl;

}
