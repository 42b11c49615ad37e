/*
 * Wrapper holding the list of order summaries from an order list reply.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 *
 */
@SuppressWarnings("serial")
public class OrderList implements Serializable {
    public List<OrderInfo> OrderList;
}
