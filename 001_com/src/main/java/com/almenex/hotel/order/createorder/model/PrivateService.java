/*
 * Plain serializable holder for one private service shown on the order page.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

/**
 * 想定的私人服务的model
 */
public class PrivateService implements Serializable {
    public String name;//服务名称
    public String price;//服务费
    public String ImgUrl;//图标
}
