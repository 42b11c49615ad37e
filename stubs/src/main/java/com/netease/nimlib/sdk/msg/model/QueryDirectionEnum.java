package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for the NIM SDK history query direction (com.netease.nimlib.sdk.msg.model.QueryDirectionEnum).
 */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
