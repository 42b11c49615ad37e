package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK 2.x sign-in dialog error (com.weibo.sdk.android.WeiboDialogError).
 */
public class WeiboDialogError extends Throwable {

    /**
     * Takes only a message; the Weibo SDK 2.x error also carries an error code and the failing
     * URL.
     */
    public WeiboDialogError(String message) {
        super(message);
    }
}
