/*
 * Holds one title/description pair that FastBookingContentAdapter builds from each inner ShowText
 * map and binds to a row's two TextViews.
 */
package com.almenex.home.fastbooking.model;

import java.io.Serializable;

public class ShowTextInfo implements Serializable{
    private String title;
    private String desStr;

    /**
     * The adapter passes "" rather than null for a half whose inner map had only one entry.
     */
    public ShowTextInfo(String title, String desStr) {
        this.title = title;
        this.desStr = desStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesStr() {
        return desStr;
    }

    public void setDesStr(String desStr) {
        this.desStr = desStr;
    }
}
