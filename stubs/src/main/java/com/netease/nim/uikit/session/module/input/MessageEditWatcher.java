package com.netease.nim.uikit.session.module.input;

import android.text.Editable;

/**
 * Stand-in for the NIM UI kit's input watcher (com.netease.nim.uikit.session.module.input.MessageEditWatcher):
 * told after each edit of the message input which part (start, count) was just typed.
 */
public interface MessageEditWatcher {
    void afterTextChanged(Editable s, int start, int count);
}
