/*
 * A serializable holder for a meeting-room card's show flag, texts, image and link, with plain
 * accessors and no checks.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

/**
 * The meeting rooms of a hotel as its detail shows them: whether to show the card, its title, a
 * line about the rooms, a picture and the page that books them.
 */
public class MeetingRoomInfoObj implements Serializable {
    /**
     * isBeShow gives false until setBeShow(true) is called.
     */
    private boolean BeShow;
    private String Title;
    private String Content;
    private String ImageUrl;
    /**
     * A page address kept as a plain string; nothing here checks it.
     */
    private String Url;

    public boolean isBeShow() {
        return BeShow;
    }

    public void setBeShow(boolean beShow) {
        BeShow = beShow;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
