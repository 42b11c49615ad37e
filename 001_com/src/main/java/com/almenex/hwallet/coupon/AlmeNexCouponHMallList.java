/*
 * Serializable holder for the list of AlmeNexCouponHMall mall e-coupon entries.
 */
package com.almenex.hwallet.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 获得电子券ecoupon信息
 */
public class AlmeNexCouponHMallList implements Serializable {
    
    public List<AlmeNexCouponHMall> ecouponInfos;
}
