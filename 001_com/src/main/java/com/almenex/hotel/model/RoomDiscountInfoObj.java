/*
 * A serializable result with an int ResultType and a list of per-room discount entries, each with
 * room type and name, activity id, a note text, a rate name and a float discount.
 */
package com.almenex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class RoomDiscountInfoObj implements Serializable {
    /***
     * 凌晨房结果类型
     */
    public int ResultType;
    /**
     * DiscountList is a non-static inner class, so each entry needs an enclosing
     * RoomDiscountInfoObj to be created, and serializing an entry also serializes that enclosing
     * object.
     */
    public List<DiscountList> list;

    /**
     * 房间的优惠信息
     */
    public class DiscountList implements Serializable {
        /**
         * 房间类型
         */
        public String roomType;
        /**
         * 房间的优惠活动
         */
        public String activityId;
        /**
         * 房间名称
         */
        public String roomTypeName;
        /**
         * 凌晨房活动补充说明文本
         */
        public String roomDiscountText;
        /**
         * 价格名称
         */
        public String rateName;
        /**
         * 折扣
         */
        public float discount;

    }

}
