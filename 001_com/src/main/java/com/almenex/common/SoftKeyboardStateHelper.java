/*
 * Fans one watcher's keyboard changes out to any number of listeners, in the order they were
 * added. The watcher is created and attached in the constructor and is not kept in a field; its
 * registration on the view tree is what keeps it working.
 */
package com.almenex.common;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the view (see KeyboardWatcher).
 */
public class SoftKeyboardStateHelper {

    public interface OnSoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private final List<OnSoftKeyboardStateListener> listeners = new ArrayList<>();

    public SoftKeyboardStateHelper(View view) {
        new KeyboardWatcher(view).setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Iterating over a copy lets a listener add another during the callback without a
                // ConcurrentModificationException; a listener added that way first hears the next
                // change.
                for (OnSoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                    listener.onSoftKeyboardOpened(keyboardHeight);
                }
            }

            @Override
            public void onKeyboardHidden() {
                for (OnSoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                    listener.onSoftKeyboardClosed();
                }
            }
        });
    }

    public void addSoftKeyboardStateListener(OnSoftKeyboardStateListener listener) {
        // Adding the same listener twice makes it hear each change twice.
        listeners.add(listener);
    }
}
