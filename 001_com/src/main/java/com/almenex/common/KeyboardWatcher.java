/*
 * Watches every layout pass of the view's tree and decides from the window's visible frame whether
 * the soft keyboard is up. Only changes of that state reach the single listener. The watcher
 * registers itself in the constructor, so it is live from the start, and the listener may be set
 * later.
 */
package com.almenex.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over the view: the window's visible height shrinks
 * by more than a quarter of the root view when the keyboard is up.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Told when the keyboard opens (its height in px) or closes; override the callbacks used. */
    public abstract static class KeyboardListener {
        public void onKeyboardShown(int keyboardHeight) {
        }

        public void onKeyboardOpened(int keyboardHeight) {
        }

        public void onKeyboardHidden() {
        }

        public void onKeyboardClosed() {
        }
    }

    private final View view;
    private KeyboardListener listener;
    private boolean open;

    public KeyboardWatcher(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View root = view.getRootView();
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        // Example: a 2000 px root with the visible frame ending at 1200 px gives 800 px. That is
        // over the 500 px quarter, so the keyboard counts as open, while a gap of about 100 px,
        // such as a navigation bar, stays below it.
        int keyboardHeight = root.getHeight() - visible.bottom;
        boolean nowOpen = keyboardHeight > root.getHeight() / 4;
        // State is updated even with no listener, so a listener set later hears only the next real
        // change and not the current state.
        if (nowOpen == open || listener == null) {
            open = nowOpen;
            return;
        }
        open = nowOpen;
        // Both callbacks of a pair fire, in this order, so a subclass may override either name.
        if (open) {
            listener.onKeyboardShown(keyboardHeight);
            listener.onKeyboardOpened(keyboardHeight);
        } else {
            listener.onKeyboardHidden();
            listener.onKeyboardClosed();
        }
    }
}
