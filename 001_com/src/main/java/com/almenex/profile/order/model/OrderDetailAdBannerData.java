/*
 * Serializable list of order-detail ad banners, each pairing an image URL with a target URL,
 * exposed as public fields.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetailAdBannerData implements Serializable {

    public List<OrderDetailAdvertisement> orderDetailAdvertisements;
    public static class OrderDetailAdvertisement implements Serializable{
        public String imgUrl;
        public String url;
    }
}
