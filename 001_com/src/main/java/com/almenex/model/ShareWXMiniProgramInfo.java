/*
 * A Serializable bean, so it can travel as a whole in an Intent or Bundle extra. It carries the
 * share fields as plain strings with no checks, so any of them may be null when read.
 */
package com.almenex.model;

import java.io.Serializable;

/**
 * A WeChat mini-program to share: its id, path, title, description, picture and the web page for
 * old WeChat versions.
 */
public class ShareWXMiniProgramInfo implements Serializable {
    /**
     * The mini-program id is kept exactly as given; nothing here validates its form.
     */
    private String openID;
    private String path;
    private String title;
    private String des;
    /**
     * The picture is held only as an address string; the bean neither loads nor checks it.
     */
    private String picUrl;
    private String webpageUrl;

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
