/*
 * Gives subclasses the Context passed at construction and an empty onTryAgain, so they override
 * only what they need. onCall keeps its interface default.
 */
package com.pelvevik.widget;

import android.content.Context;

/**
 * A LoadingView's try-again listener that keeps the screen it belongs to.
 */
public abstract class LoadHandler implements LoadingView.OnHandlerListener {

    protected final Context context;

    public LoadHandler(Context context) {
        this.context = context;
    }

    /** Does nothing by default; a screen overrides it to load again. */
    @Override
    public void onTryAgain() {
    }
}
