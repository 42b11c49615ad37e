/*
 * Serializable bean for one activity entry, with plain accessors and a clone that copies every
 * field into a new object.
 */
package com.almenex.hotel.hotellistv3.notice.model;

import java.io.Serializable;

/**
 * One activity of a discount or 安心住 notice (name, colours, type, search key and value) and whether it is selected.
 */
public class ActivityContentItem implements Serializable, Cloneable {
    private String activityName;
    private String activityNameColour;
    private String activityNameEdgingColour;
    /**
     * activityType and type are two separate ints, both 0 until set; neither is derived from the
     * other.
     */
    private int activityType;
    private String activityText;
    private String displayName;
    /**
     * searchKey and searchValue are stored apart from displayName, so the shown text can differ
     * from the values searched.
     */
    private String searchKey;
    private String searchValue;
    private String tagId;
    private int type;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean selected;
    private boolean expand;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityNameColour() {
        return activityNameColour;
    }

    public void setActivityNameColour(String activityNameColour) {
        this.activityNameColour = activityNameColour;
    }

    public String getActivityNameEdgingColour() {
        return activityNameEdgingColour;
    }

    public void setActivityNameEdgingColour(String activityNameEdgingColour) {
        this.activityNameEdgingColour = activityNameEdgingColour;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityText() {
        return activityText;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * A copy that the popups change until the choice is confirmed.
     */
    @Override
    public Object clone() {
        // Object.clone copies every field. All the fields are Strings or primitives, so the copy
        // shares nothing that can change and needs no deeper copying. Callers cast the returned
        // Object back to this class.
        try {
            // Works because the class implements Cloneable; without it, Object.clone would throw.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while Cloneable is implemented; an AssertionError instead of a checked
            // exception keeps callers free of try blocks.
            throw new AssertionError(e);
        }
    }
}
