/*
 * Wraps a list of SearchRecommendItem under contents. It is the many-item form of
 * SearchRecommendHotObj's single content.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class SearchRecommendObj implements Serializable {
    private List<SearchRecommendItem> contents;

    public List<SearchRecommendItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchRecommendItem> contents) {
        this.contents = contents;
    }
}
