package com.pelvevik.biz.ResponsePaser;


/**
 * A plain answer whose "obj" JSON the caller reads through getData().
 */
public class MixPayParser extends ResponseResult {
}
