/*
 * Wraps one SearchRecommendItem as content, while SearchRecommendObj holds a list of them.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class SearchRecommendHotObj implements Serializable {
    private SearchRecommendItem content;

    public SearchRecommendItem getContent() {
        return content;
    }

    public void setContent(SearchRecommendItem content) {
        this.content = content;
    }
}
