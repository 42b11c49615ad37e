package com.pelvevik.biz.response;


/**
 * The favourite cities under the name some screens use.
 */
public class FavoriteCitiesResponse extends FavoriteCitysResponse {
}
