/*
 * Callbacks a chat screen implements for its message fragment: two click hooks and a getter for
 * the member's head picture.
 */
package com.vellavan.ui;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What a chat screen does for the hooks of its HZMessageFragment: the quick customer-need button,
 * a tap on a button message, and the head picture of the member.
 */
public interface HZMessageListener {

    void onQuickCustomNeedClick(View view, boolean isSessionMsg);

    void onMsgTypeClick(View view, IMMessage message);

    String getHeadIcon();
}
