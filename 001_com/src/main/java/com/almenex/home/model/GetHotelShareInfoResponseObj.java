/*
 * Serializable holder of the share fields with plain getters and setters. Nothing is checked or
 * defaulted, so any field left unset is null, and a caller has to check xcxId and xcxPath before
 * sharing as a mini program.
 */
package com.almenex.home.model;

import java.io.Serializable;

/**
 * What a hotel (or an order) is shared with: title, text, picture and the page it links to, and
 * the WeChat mini program (id and path) when it is shared as one.
 */
public class GetHotelShareInfoResponseObj implements Serializable {
    private String title;
    private String content;
    private String photo;
    private String redirectUrl;
    /**
     * xcxId and xcxPath belong together: the mini program's id and the path to open in it.
     */
    private String xcxId;
    private String xcxPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getXcxId() {
        return xcxId;
    }

    public void setXcxId(String xcxId) {
        this.xcxId = xcxId;
    }

    public String getXcxPath() {
        return xcxPath;
    }

    public void setXcxPath(String xcxPath) {
        this.xcxPath = xcxPath;
    }
}
