/*
 * Serializable order summary with public fields; Products is one string, not a list.
 */
package com.almenex.hotel.goods.model;

import java.io.Serializable;

public class HotelGoodsOrderInfo implements Serializable {
    public String ProductOrderId;
    public String Title;
    public String Status;
    // 如果返回为空字符串的话，就是没地址，可以显示待发货，也可显示已完成
    public String RedirectUrl;
    public String Products;
}
