package com.almenex.home.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

/**
 * Answer of /local/Hotel/QueryGeneralSearch/ (the common-search recommendation data the start
 * screen asks for with the kept data version). The start screen reads nothing of it but the
 * result; the data stays in getData().
 */
public class GeneralSearchResponse extends ResponseResult {
}
