package com.almenex.profile.messagecenter;

import com.almenex.home.activity.MsgServiceCenterActivity;

/**
 * The message center ("消息中心") as the profile tab, the home page and the chat list open it:
 * the same page as MsgServiceCenterActivity (conversations and the notice rows).
 */
public class MessageCenterActivity extends MsgServiceCenterActivity {
}
