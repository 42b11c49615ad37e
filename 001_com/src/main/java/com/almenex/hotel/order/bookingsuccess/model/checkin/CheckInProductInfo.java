/*
 * Serializable model for a check-in product section: header texts and icon, the guest's point
 * balance with its deduction rate, a currency code, and the list of offered products.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;
import java.util.List;

public class CheckInProductInfo implements Serializable {

    /**
     * 标题
     */
    public String Title;
    /**
     * 图标
     */
    public String Icon;
    /**
     * 文字
     */
    public String Text;
    /**
     * 积分
     */
    public int GuestPoint;
    /**
     * 积分抵扣比值
     */
    public int PointRate=100;
    /**
     * 填写说明内容
     */
    public String FillText;
    /**
     * 币种
     */
    public String currcy;
    /**
     * Stays null until assigned, so callers must check it before iterating.
     */
    public List<CheckInProductEntity> Products;
}
