package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK session kind (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum):
 * a chat with one account (P2P) or with a team.
 */
public enum SessionTypeEnum {
    /**
     * The NIM SDK enum also has None, System and ChatRoom.
     */
    P2P, Team
}
