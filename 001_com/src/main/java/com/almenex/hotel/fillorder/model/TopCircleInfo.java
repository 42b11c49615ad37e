/*
 * Holds the confirm popup's texts and chosen extras as serializable data, set and read through
 * plain accessors with no checks.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the confirm popup of the fill-order pages shows: a text, the chosen extras (name and count) and the
 * texts of its two buttons.
 */
public class TopCircleInfo implements Serializable {
    private String content;
    /**
     * The map passed in is stored itself, not copied, so later changes by the caller show in this
     * object. Being a HashMap, it keeps no fixed order for the items.
     */
    private HashMap<String, String> items;
    private String cancelText;
    private String confirmText;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HashMap<String, String> getItems() {
        return items;
    }

    public void setItems(HashMap<String, String> items) {
        this.items = items;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
