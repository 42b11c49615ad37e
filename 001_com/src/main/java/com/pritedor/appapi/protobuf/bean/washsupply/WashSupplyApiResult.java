/*
 * Response extending ApiResult whose obj payload is a WashSupplyResponse.
 */
package com.pritedor.appapi.protobuf.bean.washsupply;

import com.pritedor.appapi.protobuf.bean.ApiResult;

/**
 * @Desc: 返回结果-洗护用品提示语
 */

public class WashSupplyApiResult extends ApiResult {

    public WashSupplyResponse obj;
}
