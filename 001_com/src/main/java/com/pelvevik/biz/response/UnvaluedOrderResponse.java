package com.pelvevik.biz.response;


/**
 * Orders ("list"), as OrderListResponse reads them.
 */
public class UnvaluedOrderResponse extends OrderListResponse {
}
