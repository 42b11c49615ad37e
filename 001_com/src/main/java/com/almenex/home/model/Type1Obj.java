/*
 * Holds the coupon list used by NewUserGuideObj's Type1 field.
 */
package com.almenex.home.model;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;
import java.util.List;

public class Type1Obj implements Serializable {
    public List<EcouponItem77> EcouponList;
}
