package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK message kind (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum): text,
 * or custom with an attachment.
 */
public enum MsgTypeEnum {
    /**
     * The NIM SDK enum has many more kinds, such as image and audio.
     */
    text, custom
}
