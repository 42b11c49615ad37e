/*
 * A customer request tied to a room, hotel and reservation order, with its individual requested
 * items.
 */
package com.almenex.hello.model;

import java.io.Serializable;
import java.util.List;

/**
 * 客户需求
 */

public class YKFCustomerNeeds implements Serializable {

    public String needContent;
    public String roomId;
    public String categoryType;
    public String hotelId;
    /**
     * 预订单号
     */
    public String pmsOrderID;
    public String receiveOrderId;

    /**
     * Each entry is one YKFCustomerNeed item belonging to this request.
     */
    public List<YKFCustomerNeed> items;
}
