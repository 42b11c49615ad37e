/*
 * Response extending ApiResult whose obj payload is a GetHmallRecommendResponse.
 */
package com.pritedor.appapi.protobuf.bean.hmallrecommend;

import com.pritedor.appapi.protobuf.bean.ApiResult;

/**
 * @Desc:返回结果-Hmall文创商城商品推荐
 */

public class HmallRecommendApiResult extends ApiResult {
    public GetHmallRecommendResponse obj;
}
