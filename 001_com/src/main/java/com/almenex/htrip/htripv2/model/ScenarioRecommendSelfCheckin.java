/*
 * Groups a required room count, a check-in link and per-room settings for self check-in, each
 * passed through its accessor unchanged.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;
import java.util.List;

public class ScenarioRecommendSelfCheckin implements Serializable {
    /**
     * Not compared with the size of Rooms here, so the two can differ, and an unset count reads 0.
     */
    private int NeedChooseRoomCnt;//需选房间数量
    private String CheckInUrl;//入住url
    private List<ScenarioRecommendSelfCheckinRoomInfo> Rooms;// 房间信息和设置信息

    public int getNeedChooseRoomCnt() {
        return NeedChooseRoomCnt;
    }

    public void setNeedChooseRoomCnt(int needChooseRoomCnt) {
        NeedChooseRoomCnt = needChooseRoomCnt;
    }

    public String getCheckInUrl() {
        return CheckInUrl;
    }

    public void setCheckInUrl(String checkInUrl) {
        CheckInUrl = checkInUrl;
    }

    public List<ScenarioRecommendSelfCheckinRoomInfo> getRooms() {
        return Rooms;
    }

    public void setRooms(List<ScenarioRecommendSelfCheckinRoomInfo> rooms) {
        Rooms = rooms;
    }

}
