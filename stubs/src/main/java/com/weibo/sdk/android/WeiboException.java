package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK 2.x request failure (com.weibo.sdk.android.WeiboException).
 */
public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
