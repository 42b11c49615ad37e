/*
 * Serializable holder for a homepage activity alert: its button text and image URL, with plain
 * accessors.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class GetIndexActivityAlertResp implements Serializable{
    private String buttonText;
    private String imgUrl;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
