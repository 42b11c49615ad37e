/*
 * A tab-sort string paired with the list of banner adverts it belongs to.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class FlightBannerInfo implements Serializable {
    public String TabSort;
    public List<FlightBannerAdvertListEntity> AdvertList;
}
