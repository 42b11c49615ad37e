package com.almenex.traval.request.entity;

import java.io.Serializable;

/**
 * 机票预定信息
 * */
public class FlightBookInfo implements Serializable {
//    *名称                             备注                    数据类型               说明
//    DeliveryFee                   配送费


    public double DeliveryFee;
}
