/*
 * One linked order entry: fastjson maps the order type, the order ID and the nested order details
 * onto these fields.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NewOrderInfo implements Serializable {

    @JSONField(name = "OrderType")
    public int OrderType;
    @JSONField(name = "OrderId")
    public String OrderId;
    @JSONField(name = "OrderInfo")
    public OrderInfoData OrderInfo;

}
