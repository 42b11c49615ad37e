/*
 * A single int result, so success and failure come through the same method.
 */
package com.pelvevik.auth;

/**
 * Hears how a share ended: 1 shared, 0 not.
 */
public interface ShareResultListener {
    void OnShareResult(int result);
}
