/*
 * A serializable label for an activity entry with its text, background colour, text colour and
 * icon url.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class ActivityTagsObj implements Serializable {
    /**
     * 标签文本
     */
    public String Text;
    /**
     * 标签背景色
     */
    public String BackColor;
    /**
     * 标签文字色
     */
    public String TextColor;

    public String iconUrl;
}
