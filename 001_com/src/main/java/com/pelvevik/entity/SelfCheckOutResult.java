/*
 * Holds a self check-out result: an int status, room and other costs as ints, and a text field
 * named Coupon.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class SelfCheckOutResult implements Serializable {

    private static final long serialVersionUID = -442703609398310626L;

    /**
     * 结算状态
     */
    public int status;

    /**
     * 入住成本
     */
    public int RoomCost;

    /**
     * 其它成本
     */
    public int OutRoomCost;

    /**
     * 提示文案
     */
    public String Coupon;
}
