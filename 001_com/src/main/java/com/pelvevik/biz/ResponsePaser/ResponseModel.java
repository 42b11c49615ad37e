package com.pelvevik.biz.ResponsePaser;


/**
 * A plain answer, the type of a booking form listener.
 */
public class ResponseModel extends ResponseResult {
}
