package com.pelvevik.biz.response;


/**
 * The partner service addresses under the name some screens use.
 */
public class ServiceLinksResponse extends OauthUrlResponse {
}
