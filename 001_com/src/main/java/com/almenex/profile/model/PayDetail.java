package com.almenex.profile.model;

import java.io.Serializable;
import java.util.List;

public class PayDetail implements Serializable{

    public float MemberDiscount;

    public List<CouponDetail> CouponDetail;
    /**
     * 早餐券使用记录
     */
    public List<BreakfastDetail> BreakfastDetail;
    /**
     * 每日消费
     */
    public List<EveryDayPayDetail> PayDetail;

    /**
     * 附加消费
     */
    public List<ProductDetail> ProductDetail;
}
