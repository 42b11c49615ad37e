/*
 * Serializable payload fields: message text, title, content, and a button's title and link.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class CustomMessageData implements Serializable {
    public String msg;
    public String title;
    public String content;
    public String btnTitle;
    public String btnUrl;
}
