/*
 * Serializable holder that pairs a cookie string with the URL it belongs to; the constructor sets
 * both fields, and the setters can replace either one later.
 */
package com.pelvevik.UI.model;

import java.io.Serializable;

public class CookieItem implements Serializable {

    private String cookieStr;
    private String url;

    public CookieItem(String cookieStr, String url) {
        this.cookieStr = cookieStr;
        this.url = url;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
