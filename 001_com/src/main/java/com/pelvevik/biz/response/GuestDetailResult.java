package com.pelvevik.biz.response;


/**
 * The member's details under the name some screens use.
 */
public class GuestDetailResult extends GuestInfoResponse {
}
