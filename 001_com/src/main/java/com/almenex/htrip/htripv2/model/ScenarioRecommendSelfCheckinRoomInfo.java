/*
 * Describes one room in a self check-in list: its number, an index and its preference list.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;
import java.util.List;

public class ScenarioRecommendSelfCheckinRoomInfo implements Serializable {

    private String RoomNo;// 房间号
    /**
     * A primitive int, so it defaults to 0, and nothing here makes it unique or ordered across
     * rooms.
     */
    private int index;
    private List<String> RoomHobby; // 房间偏好设置列表

    public String getRoomNo() {
        return RoomNo;
    }

    public void setRoomNo(String roomNo) {
        RoomNo = roomNo;
    }

    public List<String> getRoomHobby() {
        return RoomHobby;
    }

    public void setRoomHobby(List<String> roomHobby) {
        RoomHobby = roomHobby;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
