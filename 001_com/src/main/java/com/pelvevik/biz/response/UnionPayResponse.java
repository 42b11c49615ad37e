package com.pelvevik.biz.response;


/**
 * A payment on a web page, under the name some screens use.
 */
public class UnionPayResponse extends WebAlipayOrderResponse {
}
