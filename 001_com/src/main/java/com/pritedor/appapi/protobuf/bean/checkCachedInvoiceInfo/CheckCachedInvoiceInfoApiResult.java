/*
 * Response extending ApiResult whose payload is a single boolean, false until assigned.
 */
package com.pritedor.appapi.protobuf.bean.checkCachedInvoiceInfo;

import com.pritedor.appapi.protobuf.bean.ApiResult;

/**
 * @Description: 返回结果-是否可以更新发票信息
 */
public class CheckCachedInvoiceInfoApiResult extends ApiResult {
    public boolean obj;
}
