package com.almenex.profile.order.model;

import java.io.Serializable;

/**
 * 订单详情-百宝箱商品
 */
public class CustomServiceOrde implements Serializable{
    //产品商品名称
    public String Name;
    //数量
    public int Num;
}
