/*
 * A DefaultItemAnimator with change animations turned off, so a changed item is rebound in place
 * without a cross-fade.
 */
package com.almenex.widget.recycleview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator that keeps a changed item in place (no cross-fade), so images do not blink when a
 * row is updated.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
