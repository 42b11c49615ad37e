package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.WeiXinOrderResponse;

/**
 * The WeChat payment under the name some screens use.
 */
public class WxPayResponse extends WeiXinOrderResponse {
}
