/*
 * Adapts the watcher's listener to a two-method interface. Each call to setSoftKeyboardListener
 * replaces the watcher's listener, so only the last listener set hears changes.
 */
package com.almenex.common;

import android.view.View;

/**
 * Tells when the soft keyboard opens or closes over the view (see KeyboardWatcher).
 */
public class SoftKeyboardHelper {

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private final KeyboardWatcher watcher;

    public SoftKeyboardHelper(View view) {
        watcher = new KeyboardWatcher(view);
    }

    public void setSoftKeyboardListener(final SoftKeyboardListener listener) {
        // Only the shown and hidden callbacks are relayed; the watcher fires both callbacks of
        // each pair, so relaying one of each keeps the listener from being told twice.
        watcher.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                listener.onSoftKeyboardClosed();
            }
        });
    }
}
