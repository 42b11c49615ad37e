/*
 * Serializable promotion section: one banner ImageItem, an ImageItem extension list and a
 * more-link URL.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class PromotionActivities implements Serializable {
    public String moreLinkUrl;
    public ImageItem promotionBanner;
    public List<ImageItem> promotionExtension;
}
