/*
 * Describes a room type for display. Every attribute, including area, floor and maximum occupancy,
 * is a string, so numeric use needs parsing and any field may be null.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 房型描述信息
 */
public class RoomTypeDesc implements Serializable {
    /**
     * An explicit id keeps serialized instances compatible when fields are added; otherwise Java
     * derives a new id from the class shape.
     */
    private static final long serialVersionUID = -7236562561058414852L;
    /**
     * 房间介绍
     */
    public String Summary;
    /**
     * RoomPhotoUrl	房型图片
     */
    public String RoomPhotoUrl;
    /**
     * 面积（m^2）
     */
    public String RoomArea;
    /**
     * 楼层
     */
    public String Floor;
    /**
     * 无烟层
     */
    public String NoSmokingFloor;
    /**
     * MaxCheckInPeopleNum	最大入住人数
     */
    public String MaxCheckInPeopleNum;
    /**
     * BedType	床的类型
     */
    public String BedType;
    /**
     * BedSize	床的大小
     */
    public String BedSize;
    /**
     * 加床
     */
    public String AddBed;
    /**
     * 窗户
     */
    public String Window;
    /**
     * 网络支持
     */
    public String SupportNetwork;
}
