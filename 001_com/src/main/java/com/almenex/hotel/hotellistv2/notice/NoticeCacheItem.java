package com.almenex.hotel.hotellistv2.notice;

import java.io.Serializable;

/**
 * A hotel list notice kept in the notice cache.
 */
public class NoticeCacheItem implements Serializable {
}
