/*
 * Serializable list of HomeDestination entries plus one more-link URL string.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class HomeSelectedHotels implements Serializable {
    public List<HomeDestination> imageList;
    public String moreLinkUrl;
}
