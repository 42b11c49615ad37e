/*
 * Plain holder of the card's flag and four strings, read through getters and written through
 * setters with no checks; being Serializable, it can be passed in a Bundle.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;

/**
 * The health registration card of the self check-in page: whether to show it, its title and
 * text, and the button (text, page) that opens the registration.
 */
public class HealthRegistrationResp implements Serializable {
    /**
     * A boolean field defaults to false, so isShow() returns false unless setShow(true) has run.
     */
    private boolean IsShow;
    private String Title;
    private String Content;
    private String ButtonContent;
    private String ButtonUrl;

    public boolean isShow() {
        return IsShow;
    }

    public void setShow(boolean show) {
        IsShow = show;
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

    public String getButtonContent() {
        return ButtonContent;
    }

    public void setButtonContent(String buttonContent) {
        ButtonContent = buttonContent;
    }

    public String getButtonUrl() {
        return ButtonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        ButtonUrl = buttonUrl;
    }
}
