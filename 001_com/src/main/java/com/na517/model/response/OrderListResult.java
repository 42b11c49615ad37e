/*
 * One page of order summaries: extends BasePage with the OrderList entries and an integer order
 * status, both read by fastjson.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.BasePage;
import com.na517.model.param.OrderBaseInfoParam;

import java.util.List;

/**
 * 订单列表：1通用
 * 
 */
public class OrderListResult extends BasePage {

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "OrderList")
    public List<OrderBaseInfoParam> listOrderBase;

    @JSONField(name = "OrderStatus")
    public int orderStatus;
}
