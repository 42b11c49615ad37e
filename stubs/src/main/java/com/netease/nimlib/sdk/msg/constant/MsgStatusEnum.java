package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK message state (com.netease.nimlib.sdk.msg.constant.MsgStatusEnum).
 */
public enum MsgStatusEnum {
    /**
     * The NIM SDK enum also has draft, read and unread.
     */
    sending, success, fail
}
