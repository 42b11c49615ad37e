package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.AliPayOrderResponse;

/**
 * The Alipay payment under the name some screens use.
 */
public class AliPayResponse extends AliPayOrderResponse {
}
