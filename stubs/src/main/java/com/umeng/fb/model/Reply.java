/*
 * Stand-in for a Umeng feedback reply: its text and the time it was made.
 */
package com.umeng.fb.model;

import java.util.Date;

public class Reply {
    private final String content;
    private final Date datetime;

    public Reply(String content) {
        this.content = content;
        this.datetime = new Date();
    }

    public String getContent() {
        return content;
    }

    public Date getDatetime() {
        return datetime;
    }
}
