/*
 * A plain bean holding a gift pack's title and its descriptive text.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * The gift pack of a booking: a title and the text that tells what it holds.
 */
public class GiftPack implements Serializable {
    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
