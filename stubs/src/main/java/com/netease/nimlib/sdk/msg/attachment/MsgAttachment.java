package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK custom message attachment (com.netease.nimlib.sdk.msg.attachment.MsgAttachment).
 */
public interface MsgAttachment extends Serializable {
}
