/*
 * Describes one advertising entry as plain serializable state: a numeric type, title and subtitle,
 * image and link addresses and button text, each with a getter and setter and no logic.
 */
package com.almenex.htrip.multiphtrip.model.hotel;

import java.io.Serializable;

public class ScenarioAdvertising implements Serializable {
    /**
     * Reads 0 when never set; the setter's parameter shares this name, so it relies on this. to
     * write the field.
     */
    private int ADType;
    private String Title;
    private String SubTitle;
    private String ImageUrl;
    private String LinkUrl;
    private String ButtonText;

    public int getADType() {
        return ADType;
    }

    public void setADType(int ADType) {
        this.ADType = ADType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }
}
