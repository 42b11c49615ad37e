/*
 * Holds one member-level price entry. DailyPrice is an int, but DiscountRate is kept as text and
 * must be parsed before it is used in arithmetic.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class RoomPrice implements Serializable {
    private static final long serialVersionUID = 7582649146446380765L;
    /**
     * 会员等级编码
     */
    public String MemberLevel;
    /**
     * 描述
     */
    public String MemberLevelDescript;
    /**
     * 每日价格
     */
    public int DailyPrice;
    /**
     * 折扣率
     */
    public String DiscountRate;
}
