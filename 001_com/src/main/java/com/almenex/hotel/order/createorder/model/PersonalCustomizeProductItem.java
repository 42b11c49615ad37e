package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

/**
 * Price and PriceStr are both strings. Sequence sets the order among entries and defaults to 0
 * when absent.
 */
public class PersonalCustomizeProductItem implements Serializable {

    public String Id;//服务ID
    public String ProductName;//服务名称
    public String ImgUrl;//服务图片
    public String Price;
    public String PriceStr;//价格文字规范展示
    public String Unit;//单位
    public int Sequence;//排序
}
