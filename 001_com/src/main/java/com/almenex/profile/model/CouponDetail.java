package com.almenex.profile.model;

import java.io.Serializable;

public class CouponDetail implements Serializable{
    public float CouponValue;
    public String UseDate;
    public String ProjectName;
    public int DiscountPrice;
    public String ShowName;
    public String TiketType;
}
