/*
 * Request body for fetching a page of orders filtered by payment status, which is sent under
 * OrderStatus; the paging fields come from BasePage.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.BasePage;

/**
 * 获取合并支付所有订单参数
 */
public class OrderListParam extends BasePage {

	private static final long serialVersionUID = 1L;

    public static final String NO_PAY = "1";
    public static final String PAYED = "2";

    /**
     * 1:未支付 2:支付成功
     */
	@JSONField(name = "OrderStatus")
	public String orderStatus;

    /**
     * 构造函数，默认设置初值
     */
    public OrderListParam () {
        this.pageIndex = 0;
        this.pageSize = 10;
        orderStatus = NO_PAY;
    }

    public static String getOrderType(int flag) {
        // Flag 1 maps to NO_PAY and flag 2 maps to PAYED; any other flag, such as 3, yields an
        // empty string.
        String orderType = "";
        if (1 == flag) {
            orderType = NO_PAY;
        } else if (2 == flag) {
            orderType = PAYED;
        }
        return orderType;
    }

}
