/*
 * Public-field holder: totalCount is stored apart from couponList and need not equal its size, and
 * the list is null when never set.
 */
package com.almenex.profile.comment.model;

import java.io.Serializable;
import java.util.List;

/**
 * The coupons the member holds for the reviewed hotel (shown under the review form): how many in
 * all and the ones shown.
 */
public class CommentNPSCoupon implements Serializable {
    public int totalCount;
    public List<CommentNPSCouponItem> couponList;
}
