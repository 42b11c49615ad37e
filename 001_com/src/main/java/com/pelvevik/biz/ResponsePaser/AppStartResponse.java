package com.pelvevik.biz.ResponsePaser;


/**
 * The answer of the start call.
 */
public class AppStartResponse extends ResponseResult {
}
