/*
 * Serializable result of booking an add-on for a check-in, carrying the business and order ids,
 * whether payment is still needed, and whether the product booking succeeded along with its error
 * text.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;

public class CheckInAddOnLieEntity implements Serializable {
    /**
     * 预约ID
     */
    public String BusinessId;
    /**
     * 订单ID
     */
    public String OrderId;
    /**
     * 是否需要支付
     */
    public boolean IsNeedPay;
    /**
     * 产品预定状态
     */
    public boolean IsProductSuccess;
    /**
     * 产品预定错误信息
     */
    public String ProductErrorMessage;

}
