package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.ArrearageResponse;

/**
 * The unpaid-total answer under the name some screens use.
 */
public class BizResponse extends ArrearageResponse {
}
