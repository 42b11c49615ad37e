/*
 * Serializable holder for an hour-room entry: a show flag, a link and a title, each read and
 * written through plain accessors.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;

public class HourRoomListInfo implements Serializable {

    private boolean IsShow;
    private String Link;
    private String Title;

    public boolean isShow() {
        return IsShow;
    }

    /**
     * Writes the IsShow field that isShow reads back.
     */
    public void setShow(boolean show) {
        IsShow = show;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
