package com.pelvevik.biz.api;

import com.pelvevik.biz.response.ArrearageResponse;

/**
 * The unpaid-total answer under the name some screens use.
 */
public class ArrearsQueryResult extends ArrearageResponse {
}
