package com.pelvevik.biz.response;


/**
 * An answer that carries an order in "obj", as OrderDetailResponse reads it.
 */
public class OrderInfoResponse extends OrderDetailResponse {
}
