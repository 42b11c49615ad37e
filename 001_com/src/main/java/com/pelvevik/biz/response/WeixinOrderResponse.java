package com.pelvevik.biz.response;


/**
 * The WeChat payment under the name some screens use.
 */
public class WeixinOrderResponse extends WeiXinOrderResponse {
}
