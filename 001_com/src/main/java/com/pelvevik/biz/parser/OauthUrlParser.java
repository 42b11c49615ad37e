package com.pelvevik.biz.parser;

import com.pelvevik.biz.response.OauthUrlResponse;

/**
 * The partner service addresses under the name some screens use.
 */
public class OauthUrlParser extends OauthUrlResponse {
}
