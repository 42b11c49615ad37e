/*
 * Called when sharing begins and carries no outcome; ShareResultListener reports the end.
 */
package com.pelvevik.auth;

/**
 * Hears that a share was started.
 */
public interface ShareCallback {
    void onShare();
}
