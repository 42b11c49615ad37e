/*
 * Serializable bean of four strings for one guide step, with plain getters and setters. All start
 * null and none is checked. A step without a picture simply leaves imgURL null for the reader to
 * skip.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

/**
 * One step of the screen-projection guide: title, explanation, step icon and an optional picture.
 */
public class ScreenConfigItem implements Serializable {
    private String title;
    private String subTitle;
    private String stepIcon;
    private String imgURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getStepIcon() {
        return stepIcon;
    }

    public void setStepIcon(String stepIcon) {
        this.stepIcon = stepIcon;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
