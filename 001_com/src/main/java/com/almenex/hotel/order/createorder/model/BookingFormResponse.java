/*
 * getBookingForm hands the answer's obj to the base class's objAs to get a BookingFormDto; nothing
 * is stored here.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

/**
 * The parser of the overseas booking form answer: its "obj" is the booking form.
 */
public class BookingFormResponse extends ResponseResult {

    public BookingFormDto getBookingForm() {
        return objAs(BookingFormDto.class);
    }
}
