/*
 * A plain bean holding a guarantee's title, picture URL and subtitle lines.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * The lowest-price guarantee of the fill-order page: title, picture and lines.
 */
public class LowRateGuarantee implements Serializable {
    private String title;
    private String url;
    /**
     * Holds one string per subtitle line, and is null when none was set.
     */
    private List<String> subTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(List<String> subTitle) {
        this.subTitle = subTitle;
    }
}
