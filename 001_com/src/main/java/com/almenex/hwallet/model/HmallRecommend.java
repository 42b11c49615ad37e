/*
 * Serializable holder pairing a "more" link URL with its product list.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;
import java.util.List;

public class HmallRecommend implements Serializable {
    public String moreLinkUrl;
    public List<AlmeNexProduct> imageList;
}
