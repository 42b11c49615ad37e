/*
 * Stand-in for a Umeng feedback reply written by the developer side.
 */
package com.umeng.fb.model;

public class DevReply extends Reply {

    public DevReply(String content) {
        super(content);
    }
}
