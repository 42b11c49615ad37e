/*
 * Serializable model of one purchasable check-in product. It holds the original and current price
 * with their currency, the points needed, the purchase limit, and stock and sold counts; every
 * field is public and has no defaults.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;

public class CheckInProductEntity implements Serializable {

    /**
     * 原始价格
     */
    public double OriginalPrice;
    /**
     * 最大可购买数量
     */
    public int MaxAmount;
    /**
     * 产品名称
     */
    public String Name;
    /**
     * 产品Image
     */
    public String Image;
    /**
     * 所需积分
     */
    public int Score;

    /**
     * Plain int starting at 0 that nothing in this class updates.
     */
    public int currentCount;

    /**
     * 价格
     */
    public double Price;
    /**
     * 币种
     */
    public String Currency;
    /**
     * 备注
     */
    public String Remark;
    /**
     * 库存
     */
    public int Stock;
    /**
     * 已售
     */
    public int Sold;
}
