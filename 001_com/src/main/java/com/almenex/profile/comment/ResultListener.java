/*
 * Two notifications without arguments; the listener gets no form or review data through them.
 */
package com.almenex.profile.comment;

/**
 * Told when the review form closes or its review was accepted.
 */
public interface ResultListener {
    void onClose();

    void onCommentSuccess();
}
