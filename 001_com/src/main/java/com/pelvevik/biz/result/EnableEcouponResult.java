package com.pelvevik.biz.result;

import com.pelvevik.biz.response.EcouponResponse;

/**
 * The usable coupon under the name some screens use.
 */
public class EnableEcouponResult extends EcouponResponse {
}
