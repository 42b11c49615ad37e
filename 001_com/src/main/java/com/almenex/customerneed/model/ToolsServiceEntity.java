/*
 * A plain serializable holder filled from the service-items answer. It does not override equals,
 * so two entities are equal only when they are the same object, which ToolsAdapter's selection
 * relies on.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;

/**
 * One item the guest can borrow or one service the guest can call (towels, cleaning ...): its
 * category id and name and the unit it is counted in.
 */
public class ToolsServiceEntity implements Serializable {
    private int categoryId;
    private String categoryName;
    /**
     * When this is null the item has no count, and ToolsServiceAdapter shows only its name.
     */
    private String unit;
    /** The tile colour the list gives the item. */
    public String color;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
