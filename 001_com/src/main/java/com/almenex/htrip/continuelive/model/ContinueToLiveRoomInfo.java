/*
 * Bundles what a stay-extension room request returns: the room details, a held-room result and a
 * created-order result (both CreateOrderResult), an all-overbooked flag with its text, earned
 * member points and a member discount. It is a serializable holder with only getters, setters and
 * toString.
 */
package com.almenex.htrip.continuelive.model;

import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelRooms;

import java.io.Serializable;

public class ContinueToLiveRoomInfo implements Serializable {
    /**
     * 继续续住对象房间信息
     */
    private HotelRooms RoomInfo;
    /**
     * 预留房CreateOrderResult对象
     */
    private CreateOrderResult ResvInfo;
    /**
     * 是否全部房间超满
     */
    private boolean IsAllOverBooked;
    /**
     * 超房文本
     */
    private String OverBookedText;
    /**
     * 创建订单的结果
     */
    private CreateOrderResult OrderInfo;
    /**
     *   本次预订得会员积分
     */
    private float GuestExpoint;
    /**
     * Has no comment or logic here; it is a float that reads 0 until set.
     */
    private float MemberDiscount;

    public HotelRooms getRoomInfo() {
        return RoomInfo;
    }

    public void setRoomInfo(HotelRooms roomInfo) {
        RoomInfo = roomInfo;
    }

    public CreateOrderResult getResvInfo() {
        return ResvInfo;
    }

    public void setResvInfo(CreateOrderResult resvInfo) {
        ResvInfo = resvInfo;
    }

    public boolean isAllOverBooked() {
        return IsAllOverBooked;
    }

    public void setAllOverBooked(boolean allOverBooked) {
        IsAllOverBooked = allOverBooked;
    }

    public String getOverBookedText() {
        return OverBookedText;
    }

    public void setOverBookedText(String overBookedText) {
        OverBookedText = overBookedText;
    }

    public CreateOrderResult getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(CreateOrderResult orderInfo) {
        OrderInfo = orderInfo;
    }

    public float getGuestExpoint() {
        return GuestExpoint;
    }

    public void setGuestExpoint(float guestExpoint) {
        GuestExpoint = guestExpoint;
    }

    public float getMemberDiscount() {
        return MemberDiscount;
    }

    public void setMemberDiscount(float memberDiscount) {
        MemberDiscount = memberDiscount;
    }

    /**
     * Prints only RoomInfo and ResvInfo, so logs built from it leave out the overbooking flag and
     * text, the order result, points and discount.
     */
    @Override
    public String toString() {
        return "ContinueToLiveRoomInfo{" +
                "RoomInfo=" + RoomInfo +
                ", ResvInfo=" + ResvInfo +
                '}';
    }
}
