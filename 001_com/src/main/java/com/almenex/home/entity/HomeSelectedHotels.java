/*
 * Serializable featured-hotel group: a HomeDestination list plus a more-link URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class HomeSelectedHotels implements Serializable {

    public List<HomeDestination> imageList;
    public String moreLinkUrl;
}
