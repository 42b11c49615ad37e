/*
 * Plain holder reused by several lists. Every field starts null, and moreRights false, until a
 * setter runs. Nothing here checks which fields belong together, so readers must handle any of
 * them being null.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * One item with a picture and texts (a member right, a price tag, an upgrade benefit): its type, title and second line, the picture, the link and button it may lead to, and the alert it may open. moreRights marks the "more rights" entry a list adds at its end.
 */
public class ImageTextModel implements Serializable {
    private String type;
    private String text;
    private String text2;
    private String subText;
    private String imgUrl;
    /**
     * Where the item can lead; null when never set, so readers must check it before routing.
     */
    private String directUrl;
    private String buttonText;
    /**
     * alertTitle and alertText are set and read separately; either may be null while the other is
     * set.
     */
    private String alertTitle;
    private String alertText;
    /**
     * False by default, so only an entry given setMoreRights(true) counts as the added "more
     * rights" entry; ordinary items never need to touch it.
     */
    private boolean moreRights;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    /** The corner tag text of a right (empty: the right shows its two text lines). */
    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public boolean isMoreRights() {
        return moreRights;
    }

    public void setMoreRights(boolean moreRights) {
        this.moreRights = moreRights;
    }
}
