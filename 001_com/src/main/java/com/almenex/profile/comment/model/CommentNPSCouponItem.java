/*
 * Public String fields only, with no logic. Even amountValue, the numeric amount, is held as a
 * string and must be parsed by whoever needs a number.
 */
package com.almenex.profile.comment.model;

import java.io.Serializable;

/**
 * One coupon offered after a review: its amount as shown (e.g. "¥20" or "9折") and as a number,
 * its kind and when it expires.
 */
public class CommentNPSCouponItem implements Serializable {
    public String amountText;
    public String amountValue;
    public String ecouponType;
    public String ecouponTypeText;
    public String dateInfo;
    public String expireDateInfo;
}
