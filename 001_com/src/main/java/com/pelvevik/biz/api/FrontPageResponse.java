package com.pelvevik.biz.api;

import com.pelvevik.biz.response.FrontPageInfoResponse;

/**
 * The home page answer under the name some screens use.
 */
public class FrontPageResponse extends FrontPageInfoResponse {
}
