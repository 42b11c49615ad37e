package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.biz.response.FrontPageInfoResponse;

/**
 * The home page answer (its banners) under the name some screens use.
 */
public class BannerResponse extends FrontPageInfoResponse {
}
