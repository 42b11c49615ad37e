/*
 * Holds the three strings of the compensation dialog, each null until its setter runs. It is
 * Serializable, so it can be handed over in a Bundle.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * The compensation offered to members after a policy change: the dialog's title, text and icon.
 */
public class MemberCompensationDialogData implements Serializable {
    private String title;
    private String text;
    /**
     * The icon as the text it was given; nothing here checks its form.
     */
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
