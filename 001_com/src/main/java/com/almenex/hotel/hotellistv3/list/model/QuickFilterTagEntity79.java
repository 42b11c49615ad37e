/*
 * Holds a quick-filter tag list; the setter is named setContent while the field and getter use
 * contents.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

public class QuickFilterTagEntity79 implements Serializable {
    private List<QuickTagFilterItem79> contents;

    public List<QuickTagFilterItem79> getContents() {
        return contents;
    }

    public void setContent(List<QuickTagFilterItem79> content) {
        this.contents = content;
    }
}
