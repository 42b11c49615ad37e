/*
 * Response extending ApiResult that carries one CheckInBySesameCreditModel as its obj payload.
 */
package com.pritedor.appapi.protobuf.bean.fillorder;

import com.pritedor.appapi.protobuf.bean.ApiResult;

/**
 * 芝麻信用免押住 Response
 */
public class CheckInBySesameCreditModelResponse extends ApiResult {

    public CheckInBySesameCreditModel obj;

}
