/*
 * Serializable flags and counters for e-coupon, points and red-envelope status, as public fields
 * with no logic.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class RedPacakgeInfo  implements Serializable {

    public boolean IsECoupon;
    public String ECouponMsg;
    public boolean IsPoint;
    public int Point;
    public int GainStatus;
    public int RedEnvelop;
    public int RedEnvelopeStatus;
}
