package com.almenex.profile.model;

import java.io.Serializable;

public class HourAlete implements Serializable{
    public String    HotelID;
    public String    HotelName;
    public int       RentCouponConfig;
    public int       RentCouponCount;
    public int       NeedCount;
}
