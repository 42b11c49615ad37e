/*
 * Countdown value together with the message text that accompanies it.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class LastRoomInviolableRightsCountDownResp implements Serializable{
    /**
     * countDown : 111574
     * context : 根据活动规则，今日该活动已报名结束，请参与其余活动体验全球精选旅行吧~
     */

    public int countDown;
    public String context;
}
