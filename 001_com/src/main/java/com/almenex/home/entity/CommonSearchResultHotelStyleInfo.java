/*
 * Brand detail attached to a search result: only an icon URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class CommonSearchResultHotelStyleInfo implements Serializable {
    public String IconUrl;// 品牌图标URL
}
