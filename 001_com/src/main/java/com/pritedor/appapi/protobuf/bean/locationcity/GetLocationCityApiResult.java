/*
 * Response extending ApiResult whose obj payload is a GetLocationCityResponse; ProtoBufConvertUtil
 * decodes into this class directly.
 */
package com.pritedor.appapi.protobuf.bean.locationcity;

import com.pritedor.appapi.protobuf.bean.ApiResult;

/**
 * @Desc: 返回结果-定位城市
 */

public class GetLocationCityApiResult extends ApiResult {

    public GetLocationCityResponse obj;
}
