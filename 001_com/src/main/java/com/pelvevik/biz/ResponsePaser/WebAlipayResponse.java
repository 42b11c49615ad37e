package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.WebAlipayOrderResponse;

/**
 * A payment on a web page, under the name some screens use.
 */
public class WebAlipayResponse extends WebAlipayOrderResponse {
}
