package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.OrderDetailResponse;

/**
 * The answer of a booking: the booked order in "obj".
 */
public class BookingResponse extends OrderDetailResponse {
}
