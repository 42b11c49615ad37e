/*
 * Serializable holder with public fields and no accessors: a string switch, bubble text and a
 * waiting count.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class MgmCardBubbleData implements Serializable {
    // 泡泡主入口开关 "0 关闭 1 打开"
    public String inviteType;
    // 泡泡主入口文字
    public String bubbleText;
    // 未领取的排队数量
    public int inviteCount;
}
