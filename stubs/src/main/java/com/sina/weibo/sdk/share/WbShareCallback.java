package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK 4.x share result callback (com.sina.weibo.sdk.share.WbShareCallback).
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
