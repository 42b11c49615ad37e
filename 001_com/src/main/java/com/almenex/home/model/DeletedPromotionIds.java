/*
 * Wraps a single list of promotion id strings behind a getter and setter. The list reference is
 * stored and returned as given.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class DeletedPromotionIds implements Serializable {
    private List<String> readedPromotionIds;

    public List<String> getReadedPromotionIds() {
        return readedPromotionIds;
    }

    public void setReadedPromotionIds(List<String> readedPromotionIds) {
        this.readedPromotionIds = readedPromotionIds;
    }
}
