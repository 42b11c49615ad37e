/*
 * Serializable bean whose fields are named with capitals, while the setters take lower-case
 * parameter names. BeAlert reads false until set, and the three strings start null. OrderType is
 * kept as a string, so any comparison with 2 must be made on text.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * The self room-selection reminder of a stay: whether to show it, its picture and the H5 page the
 * picture opens, and the order type (2: international).
 */
public class ImageData implements Serializable {
    private boolean BeAlert;
    private String ImgUrl;
    private String H5Url;
    private String OrderType;

    public boolean isBeAlert() {
        return BeAlert;
    }

    public void setBeAlert(boolean beAlert) {
        this.BeAlert = beAlert;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        this.H5Url = h5Url;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        this.OrderType = orderType;
    }
}
