/*
 * A plain serializable holder filled from the history answer; only the name goes through
 * accessors, while media and demands are public fields read directly.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;
import java.util.List;

/**
 * The service page's data for one category (borrow items / call cleaning): its name, the header
 * picture and notice lines, and the guest's earlier requests.
 */
public class ToolsHistoryInfo implements Serializable {
    private String categoryName;
    public ToolsServiceMediaItem media;
    /**
     * The guest's earlier requests, each shown as one row by ServiceHistoryAdapter.
     */
    public List<ToolsHistoryItem> demands;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
