/*
 * Plain serializable holder for one selectable room: a room number, a tag text and a list of tag
 * strings, each with a getter and setter and no checks, so any field may be null.
 */
package com.almenex.htrip.continuelive.model;

import java.io.Serializable;
import java.util.List;

/**
 * One room the guest may choose for the stay: its number, a tag text and its feature tags.
 */
public class SelectRoomInfo implements Serializable {
    private String roomNo;
    private String tagText;
    /**
     * The list is stored and returned by reference, so changes made by the caller show through.
     */
    private List<String> tags;

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
