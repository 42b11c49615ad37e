package com.netease.nim.uikit;

import java.util.Set;

/**
 * Stand-in for the NIM UI kit's online-state listener (com.netease.nim.uikit.OnlineStateChangeListener).
 */
public interface OnlineStateChangeListener {
    void onlineStateChange(Set<String> accounts);
}
