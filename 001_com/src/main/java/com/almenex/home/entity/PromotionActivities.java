/*
 * Serializable promotion block: one banner image, a list of marker images and a more-link URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class PromotionActivities implements Serializable {

	//促销上的Banner
    public ImageItem promotionBanner;
	//促销标识列表
    public List<ImageItem> promotionExtension;
    public String moreLinkUrl;
}
