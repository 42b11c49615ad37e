/*
 * Holds the list of quick-filter tag items for the hotel list, replaced and read as a whole.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

public class GetHotelListExtraQuickSiftTagsResp implements Serializable {

    private List<QuickTagFilterItem79> tags;

    public List<QuickTagFilterItem79> getTags() {
        return tags;
    }

    public void setTags(List<QuickTagFilterItem79> tags) {
        this.tags = tags;
    }
}
