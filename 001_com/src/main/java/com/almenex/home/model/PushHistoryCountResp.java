/*
 * Holds a single int count, with no other fields or methods.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class PushHistoryCountResp implements Serializable {
    public int UnreadCount;//未读消息数量
}
