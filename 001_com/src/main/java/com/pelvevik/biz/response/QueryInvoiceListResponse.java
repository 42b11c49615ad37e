package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.InvoiceListResponse;

/**
 * The invoice titles under the name some screens use.
 */
public class QueryInvoiceListResponse extends InvoiceListResponse {
}
