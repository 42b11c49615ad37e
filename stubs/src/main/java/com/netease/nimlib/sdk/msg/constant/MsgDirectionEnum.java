package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK message direction (com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum):
 * Out for what this client sent, In for what it received.
 */
public enum MsgDirectionEnum {
    Out, In
}
