package com.pelvevik.biz.response;


/**
 * The Alipay payment under the name some screens use.
 */
public class AlipayOrderResponse extends AliPayOrderResponse {
}
