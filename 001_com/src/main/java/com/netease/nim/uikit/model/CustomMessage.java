/*
 * Serializable plain data holder for a custom message, with its payload kept in a nested
 * CustomMessageData.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public CustomMessageData data;
    public String msgAccid;
    public String type;
    public String msgServiceName;
    public int msgReplyType;
    public String HeadUrl;
    public String hzCusMsgType;
}
