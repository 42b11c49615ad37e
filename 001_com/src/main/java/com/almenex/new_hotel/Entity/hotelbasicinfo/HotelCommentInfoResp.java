/*
 * Extends ApiResult, so the comment summary travels in obj beside the result fields ApiResult
 * carries; obj stays null until filled.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import com.pritedor.appapi.protobuf.bean.ApiResult;

import java.io.Serializable;

/**
 * The answer of /client/hotelDetail/getCommentDescription/: the hotel's comment summary (obj),
 * whose isNewReviews chooses the new comment header.
 */
public class HotelCommentInfoResp extends ApiResult implements Serializable {
    public HotelCommentInfo obj;
}
