package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.OrderDetailResponse;

/**
 * An answer that carries the order to pay in "obj".
 */
public class PayInfoResponse extends OrderDetailResponse {
}
