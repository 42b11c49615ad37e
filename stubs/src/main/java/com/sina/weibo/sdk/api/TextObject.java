package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK 4.x text part of a share (com.sina.weibo.sdk.api.TextObject).
 */
public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
